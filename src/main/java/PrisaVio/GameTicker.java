/*
 * A timer task that moves every registered item once per run, in the order the items were built.
 */
package PrisaVio;

import java.util.TimerTask;
import java.util.Vector;

/**
 * The clock that moves the coin, boost and hurdle: each adds itself to items when it is built.
 */
final class GameTicker extends TimerTask {
	static Vector items = new Vector();

	GameTicker(GameCanvas canvas) {
	}

	public void run() {
		for (int i = 0; i < items.size(); i++) {
			((Rider) items.elementAt(i)).move();
		}
	}
}
