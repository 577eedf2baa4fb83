/*
 * Layer.apply uses these two masks, clearing first and setting after, so a bit in both masks ends
 * up set.
 */
package unnamed;

/**
 * A per-pixel change: the bits of clear are cleared in each ARGB pixel, then the bits of set are set.
 */
public final class ColorFilter {
	final int clear, set;

	public ColorFilter(int clear, int set) {
		this.clear = clear;
		this.set = set;
	}
}
