/*
 * Scrolls the road and moves the bike. update advances the offset by the shared speed and shifts
 * the bike according to its lean frame. paint draws the two road layers from that offset, places
 * and draws the bike and the coin sparkle, then sets the sprites back to frame 0. init must run
 * before either method, since it sets length and builds the layers.
 */
package PrisaVio;

import javax.microedition.lcdui.Graphics;

import unnamed.Layer;

/**
 * The road and the bike.
 */
public final class Track {
	// Each layer is drawn as a band this many pixels high.
	private static final int BAND = 6;
	static int bikeFrame, tickCount;
	int coinCounter;
	private Layer[] layers;
	private int length, offset, bikeX;

	void init(int length) {
		this.length = length;
		this.layers = new Layer[] { new Layer(length, 0xFF555555, 0xFFEEEEEE), new Layer(length, 0xFF333333, 0xFF777777) };
		this.offset = 0;
		this.bikeX = ScreenSize.width / 2;
		placeBike();
	}

	private static int bottom() {
		// The road ends where the bottom banner begins.
		return ScreenSize.height - AdLinks.bottomAdImage.getHeight();
	}

	private void placeBike() {
		GameCanvas.bikeSprite.setPosition(this.bikeX - GameCanvas.bikeSprite.getWidth() / 2, bottom() - GameCanvas.bikeSprite.getHeight());
	}

	void update() {
		if (!GameCanvas.running) {
			return;
		}
		// The modulo keeps the offset in 0 to length - 1: with a length of 500 and speed 4, an
		// offset of 498 becomes 2.
		this.offset = (this.offset + GameCanvas.speed) % this.length;
		// Frames 1-4 lean left and 6-9 right; a stronger lean moves further.
		if (bikeFrame >= 1 && bikeFrame <= 4) {
			// Frame 4 moves the bike 8 pixels left each tick and frame 9 moves it 8 right. Frames
			// 0 and 5 hold it still.
			this.bikeX -= 2 * bikeFrame;
		} else if (bikeFrame >= 6 && bikeFrame <= 9) {
			this.bikeX += 2 * (bikeFrame - 5);
		}
		int half = GameCanvas.bikeSprite.getWidth() / 2;
		// This clamp keeps the whole sprite on screen: the centre stays between half the sprite
		// width and the screen width less that half.
		this.bikeX = Math.max(half, Math.min(ScreenSize.width - half, this.bikeX));
	}

	void paint(Graphics graphics) {
		int bottom = bottom();
		// The loop moves the offset on another thread: read it once.
		int offset = this.offset;
		// This is the part of the strip left before its end. With a length of 500 and offset 400,
		// strip pixels 400 to 499 fill x 0 to 99, and the second draw fills x 100 to 239 from
		// strip pixel 0.
		int width = Math.min(ScreenSize.width, this.length - offset);
		for (int i = 0; i < this.layers.length; i++) {
			for (int row = 0; row < BAND; row++) {
				// Layer 0 is the band just above the bottom banner, and layer 1 is stacked above
				// it.
				int y = bottom - (i + 1) * BAND + row;
				graphics.drawRGB(this.layers[i].pixels, offset, this.length, 0, y, width, 1, false);
				if (width < ScreenSize.width) {
					graphics.drawRGB(this.layers[i].pixels, 0, this.length, width, y, ScreenSize.width - width, 1, false);
				}
			}
		}
		GameCanvas.bikeSprite.setFrame(bikeFrame);
		placeBike();
		GameCanvas.bikeSprite.paint(graphics);
		if (GameCanvas.coinCollected) {
			// coinCounter moves on once per paint, so the sparkle advances one frame each paint.
			GameCanvas.sparkleSprite.setFrame(this.coinCounter);
			GameCanvas.sparkleSprite.setPosition(this.bikeX - GameCanvas.sparkleSprite.getWidth() / 2,
					bottom - (GameCanvas.bikeSprite.getHeight() + GameCanvas.sparkleSprite.getHeight()) / 2);
			GameCanvas.sparkleSprite.paint(graphics);
			// The sparkle stops after the paint that brings the counter to 5.
			if (++this.coinCounter == 5) {
				GameCanvas.coinCollected = false;
			}
		}
		// MicroEmulator 2.0.4's pixel-level collidesWith reads every frame but the first outside the
		// sheet and throws, so the collisions that GameCanvas tests after this paint use frame 0.
		GameCanvas.bikeSprite.setFrame(0);
		GameCanvas.coinSprite.setFrame(0);
		GameCanvas.boostSprite.setFrame(0);
		GameCanvas.hurdleSprite.setFrame(0);
	}

	int getLayerCount() {
		return this.layers.length;
	}

	Layer[] getLayers() {
		return this.layers;
	}

	int getOffset() {
		return this.offset;
	}
}
