/*
 * The hurdle item starts at -600, so it waits at the centre longest.
 */
package PrisaVio;

import javax.microedition.lcdui.game.Sprite;

/**
 * The hurdle: it sets out in the right lane after the boost.
 */
final class Hazard extends Rider {
	Hazard(GameCanvas canvas) {
		super(canvas, 2, -600);
	}

	Sprite sprite() {
		return GameCanvas.hurdleSprite;
	}
}
