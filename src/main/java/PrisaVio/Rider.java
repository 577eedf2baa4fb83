/*
 * Items run towards the bike along three lanes. The constructor places an item and registers it
 * with GameTicker, whose run calls move each tick. move advances the item by the shared speed,
 * recycles it when it leaves the screen or its sprite was hidden, and recomputes its x, y and
 * frame. Subclasses choose only the sprite and their starting lane and distance.
 */
package PrisaVio;

import java.util.Random;

import javax.microedition.lcdui.game.Sprite;

/**
 * The coin: it comes from the tunnel's centre down one of three lanes towards the bike and past it,
 * its frame growing 0 to 9 as it nears. Obstacle (the boost) and Hazard (the hurdle) move the same way.
 */
class Rider {
	/**
	 * One generator is shared by all items.
	 */
	private static Random random = new Random();
	int x, y, frame;
	// lane 0, 1 or 2 from the left; distance grows by GameCanvas.speed each tick.
	int lane, distance;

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
		int width = ScreenSize.width, height = ScreenSize.height;
		// Off the screen, or picked up or crashed into, it starts again at the centre in another lane.
		if (this.y > height * 9 / 8 || this.x < -width / 8 || this.x > width * 9 / 8 || !sprite().isVisible()) {
			this.distance = 0;
			// Adding 1 or 2, modulo 3, always gives a different lane: from lane 2, 2 + 1 + r gives
			// lane 0 or lane 1.
			this.lane = (this.lane + 1 + random.nextInt(2)) % 3;
			sprite().setVisible(true);
		}
		place();
	}

	private void place() {
		int width = ScreenSize.width, height = ScreenSize.height;
		// Seen down the tunnel, it moves slowly at first and faster as it nears; below 0 it waits
		// at the centre.
		int distance = Math.max(0, this.distance);
		// At 240 by 320, a distance of 340 gives travelled = 115600 / 3840 = 30 and y = 190. In
		// lane 0 that gives x = 120 - 30 * 10 * 240 / 960 = 45.
		int travelled = distance * distance / (height * 12);
		this.y = height / 2 + travelled;
		// The lanes part so that the bike, kept to the left, the middle or the right, meets one.
		this.x = width / 2 + (this.lane - 1) * travelled * 10 * width / (3 * height);
		// The frame reaches 9 once travelled is an eighth of the height (40 at 320 high). A
		// travelled of 30 gives 2160 / 320 = 6.
		this.frame = Math.min(9, travelled * 72 / height);
	}
}
