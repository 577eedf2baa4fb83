/*
 * The width and height are read once when the class loads, after full-screen mode is set. Banners,
 * items and the road are all sized from these fixed values.
 */
package PrisaVio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The device's full-screen size at start-up, measured on a full-screen Canvas.
 */
final class ScreenSize extends Canvas {
	static int width, height;

	static {
		ScreenSize screen = new ScreenSize();
		screen.setFullScreenMode(true);
		width = screen.getWidth();
		height = screen.getHeight();
	}

	protected void paint(Graphics graphics) {
	}
}
