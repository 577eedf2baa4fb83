package unnamed;

/**
 * A per-pixel change: add is added to each ARGB pixel, then xor is toggled in it.
 */
public final class ColorFilter {
	final int add, xor;

	public ColorFilter(int add, int xor) {
		this.add = add;
		this.xor = xor;
	}
}
