package PrisaVio;

import javax.microedition.lcdui.game.Sprite;

/**
 * The hurdle, two thirds of the way down the right lane at the start.
 */
final class Hazard extends Rider {
	Hazard(GameCanvas canvas) {
		super(canvas, 2, ScreenSize.height * 5 / 4);
	}

	Sprite sprite() {
		return GameCanvas.hurdleSprite;
	}
}
