/*
 * Holds the result screen's font, size and owners, and turns input into a new ride. A tap
 * anywhere, or key -7, calls StartGameScreen; other keys are ignored.
 */
package PrisaVio;

import javax.microedition.lcdui.Font;

/**
 * The result screen's state and input; GameCanvas.paint draws it in STATE_RESULT.
 */
final class ScoreScreen {
	Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
	/**
	 * The size is copied from ScreenSize at construction and does not follow later size changes.
	 */
	int width = ScreenSize.width, height = ScreenSize.height;
	GameCanvas canvas;
	private Midlet midlet;

	ScoreScreen(GameCanvas canvas, Midlet midlet) {
		this.canvas = canvas;
		this.midlet = midlet;
	}

	void keyPressed(int keyCode) {
		// "Press Back to Play Again": the Back key rides again.
		if (keyCode == -7) {
			this.midlet.StartGameScreen();
		}
	}

	void pointerReleased(int x, int y) {
		this.midlet.StartGameScreen();
	}
}
