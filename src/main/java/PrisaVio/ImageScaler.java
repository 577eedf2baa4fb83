/*
 * Holds the menu button image and resizes images by nearest-neighbour sampling over their ARGB
 * pixel arrays.
 */
package PrisaVio;

import javax.microedition.lcdui.Image;

final class ImageScaler {
	static Image menuButton;

	static {
		try {
			menuButton = Image.createImage("/res/item/menu.png");
		} catch (Exception e) {
			System.out.println("LOADING IMAGE PROBLEM");
		}
	}

	/**
	 * Returns a new image of exactly width x height, nearest neighbour, alpha kept.
	 */
	static Image scale(Image image, int width, int height) {
		int srcWidth = image.getWidth();
		int srcHeight = image.getHeight();
		int src[] = new int[srcWidth * srcHeight];
		int dst[] = new int[width * height];
		image.getRGB(src, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Each target pixel takes the source pixel at the same fraction of the width and
				// height, rounded down. Scaling 2 wide to 4, x 0 and 1 read source 0, and x 2 and
				// 3 read source 1.
				dst[y * width + x] = src[(y * srcHeight / height) * srcWidth + x * srcWidth / width];
			}
		}
		return Image.createRGBImage(dst, width, height, true);
	}
}
