package PrisaVio;

import javax.microedition.lcdui.game.Sprite;

/**
 * The boost, a third of the way down the left lane at the start.
 */
final class Obstacle extends Rider {
	Obstacle(GameCanvas canvas) {
		super(canvas, 0, ScreenSize.height * 5 / 8);
	}

	Sprite sprite() {
		return GameCanvas.boostSprite;
	}
}
