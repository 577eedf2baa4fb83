/*
 * Builds a dashed ARGB strip of a given length and can recolour it from an offset to its end with
 * a ColorFilter. Track draws the exposed pixels array directly.
 */
package unnamed;

/**
 * A strip of ARGB pixels, drawn by the track from its offset.
 */
public final class Layer {
	public final int[] pixels;

	public Layer(int length, int color, int dashColor) {
		this.pixels = new int[length];
		for (int i = 0; i < length; i++) {
			// Dashes of 20 pixels show the strip moving.
			this.pixels[i] = (i / 20) % 2 == 0 ? color : dashColor;
		}
	}

	/**
	 * Changes every pixel from the offset on by the filter.
	 */
	public void apply(ColorFilter filter, int offset) {
		for (int i = offset; i < this.pixels.length; i++) {
			// Clearing 0x01000000 turns 0xFF102030 into 0xFE102030. An offset at or past the
			// length changes nothing.
			this.pixels[i] = (this.pixels[i] & ~filter.clear) | filter.set;
		}
	}
}
