/*
 * The boost item starts at -300, so it waits at the centre before it sets out.
 */
package PrisaVio;

import javax.microedition.lcdui.game.Sprite;

/**
 * The boost: it sets out in the left lane a little after the coin.
 */
final class Obstacle extends Rider {
	Obstacle(GameCanvas canvas) {
		super(canvas, 0, -300);
	}

	Sprite sprite() {
		return GameCanvas.boostSprite;
	}
}
