/*
 * Loads the two banners once, when the class is first used, scaling each to the screen width with
 * its aspect kept. It also holds the addresses a tap on each banner opens. Track reads the bottom
 * banner's height to find where the road ends.
 */
package PrisaVio;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the ad network, which is not rebuilt: two blank placeholder banners of the screen's
 * width, and the addresses a tap on them hands to platformRequest.
 */
final class AdLinks {
	static Image topAdImage, bottomAdImage;
	// 50 less the banners' height, so that they sit flush with the top and bottom edges.
	static int adOffset;
	static String topAdUrl = "http://localhost/ads/top", bottomAdUrl = "http://localhost/ads/bottom";

	static {
		try {
			topAdImage = banner("/res/item/topad.png");
			bottomAdImage = banner("/res/item/bottomad.png");
		} catch (Exception e) {
			System.out.println("LOADING IMAGE PROBLEM");
		}
		adOffset = 50 - topAdImage.getHeight();
	}

	private static Image banner(String name) throws java.io.IOException {
		Image image = Image.createImage(name);
		// The height keeps the aspect ratio, rounded down: a 480 by 100 image on a 240-wide screen
		// becomes 240 by 50, which gives an adOffset of 0.
		return ImageScaler.scale(image, ScreenSize.width, image.getHeight() * ScreenSize.width / image.getWidth());
	}
}
