/*
 * Runs the MIDlet's life cycle. The first start builds the single canvas and gives it a track, and
 * every start shows the menu. Play resets the game through StartGameScreen, and destroyApp asks
 * the canvas to stop its loop.
 */
package PrisaVio;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
	private GameCanvas canvas;

	protected void startApp() {
		// startApp can run again after a pause, and this check keeps the same canvas and its game
		// state.
		if (this.canvas == null) {
			this.canvas = new GameCanvas(this);
			// The track must be set before the canvas is first shown, or its loop ends at once.
			this.canvas.setTrack(new Track());
		}
		StartMenuScreen();
	}

	public void StartMenuScreen() {
		// In STATE_GAME the canvas paints the main menu.
		GameCanvas.state = GameCanvas.STATE_GAME;
		// Making the canvas current again would hide it and show it again, and hiding pauses the ride.
		if (Display.getDisplay(this).getCurrent() != this.canvas) {
			Display.getDisplay(this).setCurrent(this.canvas);
		}
	}

	public void StartGameScreen() {
		// resetGame shows the intro; a tap starts the ride.
		this.canvas.resetGame();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		this.canvas.requestStop();
	}
}
