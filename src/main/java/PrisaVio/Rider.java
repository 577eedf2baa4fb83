package PrisaVio;

import java.util.Random;

import javax.microedition.lcdui.game.Sprite;

/**
 * The coin: it comes from the tunnel's centre down one of three lanes towards the bike and past it,
 * its frame growing 0 to 9 as it nears. Obstacle (the boost) and Hazard (the hurdle) move the same way.
 */
class Rider {
	private static Random random = new Random();
	int x, y, frame;
	// lane 0, 1 or 2 from the left; distance is three times the pixels travelled from the centre.
	private int lane, distance;

	Rider(GameCanvas canvas) {
		this(canvas, 1, 0);
	}

	Rider(GameCanvas canvas, int lane, int distance) {
		this.lane = lane;
		this.distance = distance;
		place();
		GameTicker.items.addElement(this);
	}

	Sprite sprite() {
		return GameCanvas.coinSprite;
	}

	final void move() {
		if (!GameCanvas.running) {
			return;
		}
		this.distance += GameCanvas.speed;
		// Off the screen, or picked up or crashed into, it starts again at the centre in another lane.
		if (this.y > ScreenSize.height * 9 / 8 || !sprite().isVisible()) {
			this.distance = 0;
			this.lane = (this.lane + 1 + random.nextInt(2)) % 3;
			sprite().setVisible(true);
		}
		place();
	}

	private void place() {
		int centreX = ScreenSize.width / 2, centreY = ScreenSize.height / 2;
		int travelled = this.distance / 3;
		this.y = centreY + travelled;
		// The lanes part by a third of the width at a quarter of the height below the centre, the
		// bike's line, where the frame reaches 9.
		this.x = centreX + (this.lane - 1) * travelled * 4 * ScreenSize.width / (3 * ScreenSize.height);
		this.frame = Math.min(9, travelled * 40 / ScreenSize.height);
	}
}
