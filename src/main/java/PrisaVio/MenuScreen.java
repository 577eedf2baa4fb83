/*
 * Draws and drives the two-entry main menu. The entries are rows an eighth of the screen high, the
 * first starting one row above the middle, and the selected row is filled yellow. Keys move the
 * selection with wrap-around or pick it, and a tap picks the row it lands in. Picking Play asks
 * the Midlet for a new game; picking Exit destroys the MIDlet and ends it.
 */
package PrisaVio;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The main menu, drawn by GameCanvas in STATE_GAME.
 */
final class MenuScreen {
	/** Menu content shown after a crash; this program gives the menu none. */
	static Object content;
	private static String[] entries = { "Play", "Exit" };
	private Midlet midlet;
	private int width, height, selected = 0;
	private Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);

	MenuScreen(Midlet midlet) {
		this.midlet = midlet;
	}

	void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	private int rowHeight() {
		return this.height / 8;
	}

	private int top() {
		return this.height / 2 - rowHeight();
	}

	void paint(Graphics graphics) {
		graphics.setColor(0, 0, 0);
		graphics.fillRect(0, 0, this.width, this.height);
		graphics.setFont(this.font);
		for (int i = 0; i < entries.length; i++) {
			int y = top() + i * rowHeight();
			if (i == this.selected) {
				graphics.setColor(246, 234, 46);
				graphics.fillRect(0, y, this.width, rowHeight());
				graphics.setColor(0, 0, 0);
			} else {
				graphics.setColor(255, 255, 255);
			}
			// The text is centred across the row and vertically within it.
			graphics.drawString(entries[i], this.width / 2, y + (rowHeight() - this.font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	void keyPressed(int keyCode) {
		switch (keyCode) {
		case -1:
			// Adding the length before subtracting keeps the remainder non-negative: from entry 0
			// with two entries, (0 + 2 - 1) % 2 = 1, the last entry.
			this.selected = (this.selected + entries.length - 1) % entries.length;
			break;
		case -2:
			this.selected = (this.selected + 1) % entries.length;
			break;
		case -5:
			pick(this.selected);
			break;
		}
	}

	void pointerReleased(int x, int y) {
		// At 320 high, rows are 40 tall from y 120, so a tap at y 150 picks entry 0 and a tap at y
		// 170 picks entry 1. Taps above 120 or from 200 down do nothing.
		if (y >= top() && y < top() + entries.length * rowHeight()) {
			this.selected = (y - top()) / rowHeight();
			pick(this.selected);
		}
	}

	private void pick(int entry) {
		if (entry == 0) {
			this.midlet.StartGameScreen();
		} else {
			this.midlet.destroyApp(true);
			this.midlet.notifyDestroyed();
		}
	}
}
