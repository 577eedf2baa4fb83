/*
 * Runs a bike-riding game on a full-screen MIDP canvas. The constructor loads scaled images,
 * sprite sheets and a looping sound. A thread started from showNotify then calls run() about every
 * 50 ms to update the track, boost timer, steering angle and bike frame, and to request a repaint.
 * paint draws whichever screen the static state selects. During play it also tests sprite
 * collisions, counts distance and coins, and stores the best distance. Key and pointer handlers
 * change menuIndex, steer, running and pause, which both the thread and paint read. setTrack must
 * be called first, because run() loops only while track is non-null.
 */
package PrisaVio;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import unnamed.ColorFilter;
import unnamed.Layer;

/**
 * Canvas and game loop in one object: the Canvas callbacks feed input into shared fields, and the
 * Runnable side advances the simulation from those fields.
 */
public final class GameCanvas extends Canvas implements Runnable {
	private Midlet midlet;
	private ScoreScreen resultScreen;
	private Timer timer;
	/**
	 * Screen size is copied from ScreenSize once, when the class loads. hudOffset lifts the HUD
	 * text by 15 px on screens 320 px tall or less.
	 */
	private static int screenWidth = ScreenSize.width, screenHeight = ScreenSize.height, hudOffset = 0;
	private MenuScreen menuScreen;
	/**
	 * Font arguments: monospace face, bold style, with small size for font and medium for
	 * fontBold.
	 */
	private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL),
			fontBold = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	private static Image bikeImage, sparkleImage, circleImage;
	public static Image coinImage, boostImage, hurdleImage;
	/**
	 * menuIndex is the focus slot. menuCount is the play slot; 0 and menuCount+1 are the top and
	 * bottom banner slots that drawAdBanners highlights.
	 */
	private int menuIndex = 1, menuCount = 1;
	private static int STATE_MENU = 1;
	/**
	 * Under STATE_MENU paint draws the riding scene, under STATE_RESULT the distance summary, and
	 * under STATE_GAME it delegates to menuScreen.
	 */
	public static int STATE_RESULT = 2, STATE_GAME = 3, state = STATE_MENU;
	/**
	 * Index 0 is the top banner and index 1 the bottom banner; the constructor derives menuFirst
	 * and menuLast from these.
	 */
	private static boolean[] adVisible = { true, true };
	private int menuFirst, menuLast;
	public static int bestDistance = 0, currentDistance = 0;
	private static int coins = 0;
	private boolean readyShowing = true, pause = false;
	public static boolean running = true;
	static boolean coinCollected;
	private Track track;
	private Rider rider;
	private Obstacle obstacle;
	private Hazard hazard;
	private Thread thread;
	public static Sprite bikeSprite, coinSprite, boostSprite, sparkleSprite, hurdleSprite;
	private int pendingKey = 0;
	private int pendingCount = 0;
	private boolean stopRequested = false;
	/**
	 * Entries 0 and 2 are passed to drawScaled as both width and height of the circle. Each starts
	 * at 3/4 of the screen height and grows while riding.
	 */
	private int circleY[] = { 3 * screenHeight / 4, screenHeight, screenHeight };
	/**
	 * 0 means no steering. 1 raises degrees toward 60 and 2 lowers it toward -50, one step of 10
	 * per run() tick.
	 */
	private static int steer = 0;
	private int degrees = 0;
	public static int speed = 2;
	/**
	 * While boostActive, boostTimer counts run() ticks; once it exceeds boostDuration, speed falls
	 * back to 1.
	 */
	private int boostTimer = 0, boostDuration = 100;
	private boolean boostActive, crashed, orientationOk = true, introShowing;
	private Image intro;
	private Image ready;
	private Image pauseImage;
	/**
	 * readyFrames counts paints while the ready image shows. With readyLimit 10 the image is drawn
	 * for 11 paints (0 through 10), and on the 12th paint the overlay hides and running is set.
	 */
	private int readyFrames, readyLimit;
	private Player music;
	public static boolean gameOver;

	GameCanvas(Midlet midlet) {
		this.setFullScreenMode(true);
		this.midlet = midlet;
		if (screenHeight <= 320) {
			hudOffset = 15;
		} else {
			hudOffset = 0;
		}
		menuScreen = new MenuScreen(this.midlet);
		menuScreen.setSize(screenWidth, screenHeight);

		try {
			loadBikeImage();
		} catch (Exception e) {
			System.out.println("LOADING IMAGE PROBLEM");
		}

		try {
			System.out.println("LOADING IMAGE PROBLEM1");
			// Scaled to about 5/6 of the width and 5/16 of the height, e.g. about 200 by 100 on a
			// 240 by 320 screen; pause.png below uses the same size.
			ready = ImageScaler.scale(Image.createImage("/res/item/ready.png"),
					(int) (screenWidth * 0.8333333333333334), (int) (screenHeight * 0.3125));
		} catch (Exception e) {
			System.out.println("LOADING IMAGE PROBLEM");
		}

		try {
			System.out.println("LOADING IMAGE PROBLEM2");
			ImageScaler.scale(Image
					.createImage("/res/item/gameover.png"),
					(int) (screenWidth * 0.8333333333333334), (int) (screenHeight * 0.3125));
		} catch (Exception e) {
			System.out.println("LOADING IMAGE PROBLEM");
		}

		try {
			System.out.println("LOADING IMAGE PROBLEM3");
			pauseImage = ImageScaler.scale(Image.createImage("/res/item/pause.png"),
					(int) (screenWidth * 0.8333333333333334), (int) (screenHeight * 0.3125));
		} catch (Exception e) {
			System.out.println("LOADING IMAGE PROBLEM");
		}

		try {
			System.out.println("LOADING IMAGE PROBLEM4");
			// The intro message spans the full width and the height minus 100 px.
			intro = ImageScaler.scale(Image.createImage("/res/item/message.png"),
					screenWidth /* width */, screenHeight - 100 /* height */);
		} catch (Exception e) {
			System.out.println("LOADING IMAGE PROBLEM");
		}

		try {
			System.out.println("LOADING IMAGE PROBLEM5");
			circleImage = ImageScaler.scale(Image
					.createImage("/res/item/circle.png"), screenWidth, screenHeight);
		} catch (Exception e) {
			System.out.println("LOADING IMAGE PROBLEM");
		}

		// Item and sparkle images must exist before the sprites below are cut from them; any
		// failure there is caught as a sprite problem.
		loadItemImages();
		loadSparkleImage();
		initMusic();
		rider = new Rider(this);
		obstacle = new Obstacle(this);
		hazard = new Hazard(this);
		resultScreen = new ScoreScreen(this, this.midlet);
		try {
			System.out.println("1");
			// Frame size is a third of the width and a tenth of the height, matching the 3 by 10
			// grid that loadBikeImage scales to. The other sheets are cut into single rows of 5 or
			// 10 frames.
			bikeSprite = new Sprite(bikeImage, bikeImage.getWidth() / 3,
					bikeImage.getHeight() / 10);
			System.out.println("2");
			sparkleSprite = new Sprite(sparkleImage, sparkleImage.getWidth() / 5,
					sparkleImage.getHeight());
			System.out.println("3");
			coinSprite = new Sprite(coinImage, coinImage.getWidth() / 10,
					coinImage.getHeight());
			System.out.println("4");
			boostSprite = new Sprite(boostImage,
					boostImage.getWidth() / 10,
					boostImage.getHeight());
			System.out.println("5");
			hurdleSprite = new Sprite(hurdleImage,
					hurdleImage.getWidth() / 10,
					hurdleImage.getHeight());
			System.out.println("6");
		} catch (Exception e) {
			System.out.println("LOADING SPRITE PROBLEM");
		}
		// resetGame calls hurdleSprite.setVisible, so it has to run after the sprites are built.
		resetGame();
		// To create new Tick Timer
		if (this.timer == null) {
			this.timer = new Timer();
			this.timer.schedule(new GameTicker(this), 10L, 10L); // Delay = 10
		}
		// Set Initial and last menu Item
		if (adVisible[0]) {
			menuFirst = 0;
		} else {
			menuFirst = 1;
		}
		if (adVisible[1]) {
			menuLast = menuCount + 1;
		} else {
			menuLast = menuCount;
		}
	}

	/**
	 * Restores per-run counters and flags and returns to the intro under STATE_MENU, not running.
	 * bestDistance is kept. readyShowing is false, so the first tap moves from intro to ready.
	 */
	public final void resetGame() {
		readyFrames = 0;
		readyLimit = 10;
		coins = 0;
		menuIndex = 1;
		menuCount = 1;
		degrees = 0;
		currentDistance = 0;
		pause = false;
		gameOver = false;
		introShowing = true;
		crashed = false;
		readyShowing = false;
		running = false;
		state = STATE_MENU;
		hurdleSprite.setVisible(true);
	}

	/**
	 * Any size other than the ScreenSize dimensions marks the orientation as unsupported. paint
	 * then shows a warning and stops running, and keyPressed ignores input.
	 */
	protected final void sizeChanged(int w, int h) {
		if ((w == ScreenSize.width) && (h == ScreenSize.height)) {
			orientationOk = true;
		} else {
			orientationOk = false;
		}
	}

	public final void setPendingKey(int keyCode) {
		this.pendingKey = keyCode;
	}

	/**
	 * Scales the bike sheet so each of its 3 by 10 frames is about 0.29 of the screen width by
	 * 0.22 of the height, about 70 by 70 on 240 by 320. The 0 != 0 checks are never true, so the
	 * sizes pass through unchanged. A failure leaves bikeImage null without a message.
	 */
	private static void loadBikeImage() {
		try {
			int imageWidth = (int) (screenWidth * 0.2916666666666667);
			int imageHeight = (int) (screenHeight * 0.21875);
			int newWidth = imageWidth * 3;
			int newHeight = imageHeight * 10;
			if (0 != 0) {
				newWidth -= 0;
			}
			if (0 != 0) {
				newHeight -= 0;
			}
			System.out.println("LOADING IMAGE PROBLEM6");
			bikeImage = ImageScaler.scale(Image.createImage("/res/item/bike.png"),
					newWidth, newHeight);
		} catch (Exception e) {
		}
	}

	/**
	 * Each of the ten frames in the boost, hurdle and coin strips is about 0.21 of the width by
	 * 0.16 of the height, e.g. about 50 by 50 on 240 by 320. One try covers all three loads, so a
	 * failure skips the ones after it.
	 */
	private static void loadItemImages() {
		try {
			int imageWidth = (int) (screenWidth * 0.20833333333333337);
			int imageHeight = (int) (screenHeight * 0.15625);
			int newWidth = imageWidth * 10;
			int newHeight = imageHeight;
			if (0 != 0) {
				newWidth -= 0;
			}
			if (0 != 0) {
				newHeight -= 0;
			}
			System.out.println("LOADING IMAGE PROBLEM8");
			boostImage = ImageScaler.scale(
					Image.createImage("/res/item/boost.png"), newWidth, newHeight);
			System.out.println("LOADING IMAGE PROBLEM9");
			hurdleImage = ImageScaler.scale(Image.createImage("/res/item/hurdle.png"),
					newWidth, newHeight);
			System.out.println("LOADING IMAGE PROBLEM10");
			coinImage = ImageScaler.scale(Image.createImage("/res/item/coin.png"),
					newWidth, newHeight);
		} catch (Exception e) {
		}
	}

	/**
	 * The sparkle strip has five frames, each 0.375 of the width by 0.28125 of the height, about
	 * 90 by 90 on 240 by 320.
	 */
	private static void loadSparkleImage() {
		try {
			int imageWidth = (int) (screenWidth * 0.375);
			int imageHeight = (int) (screenHeight * 0.28125);
			int newWidth = imageWidth * 5;
			int newHeight = imageHeight;
			if (0 != 0) {
				newWidth -= 0;
			}
			if (0 != 0) {
				newHeight -= 0;
			}
			System.out.println("LOADING IMAGE PROBLEM11");
			sparkleImage = ImageScaler.scale(Image.createImage("/res/item/sparkle.png"),
					newWidth, newHeight);
		} catch (Exception e) {
		}
	}

	/**
	 * Creates the WAV player and sets a loop count of -1, so it repeats until stopped. Realize and
	 * prefetch each have their own try, so a failed realize still lets prefetch be attempted, and
	 * prefetching now leaves less work for start().
	 */
	private void initMusic() {
		try {
			System.out.println("LOADING IMAGE PROBLEM12");
			this.music = Manager.createPlayer(getClass().getResourceAsStream(
					"/sound/bike.wav"), "audio/x-wav");
			System.out.println("LOADING IMAGE PROBLEM13");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		// Without a player the game runs silent.
		if (this.music == null) {
			return;
		}
		this.music.setLoopCount(-1);
		try {
			this.music.realize();
		} catch (MediaException e) {
			e.printStackTrace();
		}
		try {
			this.music.prefetch();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * paint calls this every frame while riding; the sound starts only in STATE_MENU, and in any
	 * other state it is stopped instead.
	 */
	private void playMusic() {
		if ((state == STATE_MENU) && (this.music != null)) {
			try {
				this.music.start();
			} catch (MediaException e) {
				e.printStackTrace();
			}
		} else {
			stopMusic();
		}
	}

	private void stopMusic() {
		if (this.music == null) {
			return;
		}
		try {
			this.music.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing running freezes distance, steering and boost updates, but the run() thread keeps
	 * looping and repainting.
	 */
	protected final void hideNotify() {
		running = false;
		pause = true;
		stopMusic();
	}

	/**
	 * Without a supported orientation only the warning text is drawn, and running is cleared so
	 * the game does not advance behind it.
	 */
	protected final void paint(Graphics graphics) {
		if (!this.orientationOk) {
			running = false;
			int width = getWidth();
			int height = getHeight();
			graphics.setColor(25, 25, 25);
			graphics.fillRect(0, 0, width, height);
			graphics.setColor(255, 255, 255);
			graphics.drawString("screen orientation change", width / 2, 55, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("is not supported", width / 2, 75, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("Please switch back to", width / 2, 95, Graphics.HCENTER | Graphics.TOP);
			graphics.drawString("previous screen orientation", width / 2, 115, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		graphics.setColor(25, 25, 25);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setClip(0, 0, screenWidth, screenHeight);
		graphics.setColor(255, 255, 255);
		if (state == STATE_MENU) {
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0, graphics.getClipWidth(), graphics.getClipHeight());
			if (running && !this.readyShowing && !crashed) {
				playMusic();
			} else if (!running || crashed || this.readyShowing || this.introShowing || pause) {
				stopMusic();
			}
			// The full-size circle is drawn centred, then drawScaled draws two copies resized to
			// circleY[2] and circleY[0], also centred.
			graphics.drawImage(circleImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			drawScaled(circleImage, this.circleY[2], this.circleY[2], graphics);
			drawScaled(circleImage, this.circleY[0], this.circleY[0], graphics);
			if (running && !this.readyShowing) {
				// Growth per frame is screenHeight/16 times speed. At height 320 and speed 2 that
				// is 40 px, so a circle goes 240, 280, 320, 360, then reaches 400, which is 5/4 of
				// the height, and restarts at 240.
				this.circleY[0] += (screenHeight / 16) * speed;
				if (this.circleY[0] >= 5 * screenHeight / 4) {
					this.circleY[0] = 3 * screenHeight / 4;
				}
				this.circleY[2] += (screenHeight / 16) * speed;
				if (this.circleY[2] >= 5 * screenHeight / 4) {
					this.circleY[2] = 3 * screenHeight / 4;
				}
			}
			if (!this.introShowing && !this.readyShowing) {
				// put the item(coin) the one by one in track
				coinSprite.setFrame(rider.frame);
				coinSprite.setPosition(rider.x - coinSprite.getWidth() / 2, rider.y - coinSprite.getHeight() / 2);
				coinSprite.paint(graphics);
				// put the item(boost) the one by one in track
				boostSprite.setFrame(obstacle.frame);
				boostSprite.setPosition(obstacle.x - boostSprite.getWidth() / 2, obstacle.y - boostSprite.getHeight() / 2);
				boostSprite.paint(graphics);
				// put the item(hurdle) the one by one in track
				hurdleSprite.setFrame(hazard.frame);
				hurdleSprite.setPosition(hazard.x - boostSprite.getWidth() / 2, hazard.y - boostSprite.getHeight() / 2);
				hurdleSprite.paint(graphics);
				this.track.paint(graphics);
			}
			// Collisions are tested on every paint. A coin counts only while running and resets
			// track.coinCounter; a boost sets boostActive, which run() turns into extra speed.
			if (bikeSprite.collidesWith(coinSprite, true) && running) {
				coinSprite.setVisible(false);
				coinCollected = true;
				coins++;
				track.coinCounter = 0;
			}
			if (bikeSprite.collidesWith(boostSprite, true)) {
				boostSprite.setVisible(false);
				boostActive = true;
			}
			// A hurdle hit shows bike frame 5, which the angle mapping in run() never picks, and
			// sets crashed. run() then leaves this screen within two ticks.
			if (bikeSprite.collidesWith(hurdleSprite, true) && !this.readyShowing && !this.introShowing) {
				hurdleSprite.setVisible(false);
				Track.bikeFrame = 5;
				crashed = true;
			}
			if (this.introShowing) {
				graphics.drawImage(this.intro, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (this.readyShowing) {
				// Ends the ready countdown and starts the ride once the frame limit has passed;
				// until then the ready image is drawn and the counter advances.
				if (this.readyFrames > this.readyLimit) {
					this.readyShowing = false;
					running = true;
				} else if (this.readyFrames <= this.readyLimit) {
					this.readyFrames += 1;
					graphics.drawImage(this.ready, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
			if (pause) {
				graphics.drawImage(this.pauseImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
			// Once gameOver is set by run(), the next paint stops the ride and switches to the
			// result screen.
			if (gameOver) {
				running = false;
				state = STATE_RESULT;
			}
			graphics.setFont(fontBold);
			graphics.setColor(238, 7, 7);
			// Distance is one metre per painted frame while riding, so it depends on the repaint
			// rate, not on speed.
			if (running && !this.introShowing && !this.readyShowing) {
				currentDistance++;
			}
			if (!this.introShowing) {
				graphics.drawString(new StringBuffer().append("Metres :").append(currentDistance).append("").toString(), 5, 55 - hudOffset, Graphics.TOP | Graphics.LEFT);
				graphics.drawString(new StringBuffer().append("Coins :").append(coins).append("").toString(), screenWidth / 2 + 20, 55 - hudOffset, Graphics.TOP | Graphics.LEFT);
				/**
				 * To maintain max distance of a game
				 */
				if ((bestDistance <= currentDistance) || (bestDistance == 0)) {
					bestDistance = currentDistance;
					ScoreStore.save("MAXscore", new StringBuffer().append("").append(bestDistance).toString());
				}
			}
			drawAdBanners(graphics);
			drawBottomRight(graphics);
		} else {
			if (state == STATE_RESULT) {
				graphics.setFont(resultScreen.font);
				graphics.setColor(142, 228, 236);
				// The result lines are placed by resultScreen's font height and size; the hint
				// line sits above the bottom banner.
				graphics.drawString(new StringBuffer().append("Your Best Distance is :").append(bestDistance).append(" metres")
						.toString(), resultScreen.width / 2, resultScreen.height / 2 - 3 * resultScreen.font.getHeight(), Graphics.HCENTER | Graphics.TOP);
				graphics.drawString(new StringBuffer().append("Your Current Distance is :").append(currentDistance).append(" metres")
						.toString(), resultScreen.width / 2, resultScreen.height / 2 - resultScreen.font.getHeight(), Graphics.HCENTER | Graphics.TOP);
				graphics.drawString("Press Back to Play Again", resultScreen.width / 2,
						resultScreen.height - AdLinks.bottomAdImage.getHeight() - resultScreen.font.getHeight(), Graphics.HCENTER | Graphics.TOP);
				resultScreen.canvas.drawAdBanners(graphics);
				drawBottomRight(graphics);
			} else if (state == STATE_GAME) {
				menuScreen.paint(graphics);
			}
		}
	}

	/**
	 * Clears stopRequested so a new run() loop can proceed, and passes 500 to track.init.
	 */
	public final void setTrack(Track track) {
		this.stopRequested = false;
		this.track = track;
		track.init(500);
	}

	protected final void showNotify() {
		// showNotify starts a thread on run() unless the last one still runs. hideNotify stops only
		// the running flag, not the thread.
		if ((this.thread == null) || (!this.thread.isAlive())) {
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	/**
	 * run() checks this flag at the top of each frame and ends its loop there.
	 */
	public final synchronized void requestStop() {
		this.stopRequested = true;
	}

	/**
	 * The menu button is anchored at the bottom-right corner; pointerPressed tests the same
	 * rectangle.
	 */
	public static void drawBottomRight(Graphics graphics) {
		graphics.drawImage(ImageScaler.menuButton, screenWidth - ImageScaler.menuButton.getWidth(),
				screenHeight - ImageScaler.menuButton.getHeight(), Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * A 2 px bar marks focus slot 0 and a filled bar marks slot menuCount+1. Banners are shifted
	 * by AdLinks.adOffset. Exceptions are swallowed so the rest of paint still runs.
	 */
	public final void drawAdBanners(Graphics graphics) {
		try {
			if (menuIndex == 0) {
				graphics.setColor(246, 234, 46);
				graphics.fillRect(0, 50 - AdLinks.adOffset, AdLinks.bottomAdImage.getWidth(), 2);
			}
			if (menuIndex == menuCount + 1) {
				graphics.setColor(246, 234, 46);
				graphics.fillRect(0, screenHeight - 50 - 2 + AdLinks.adOffset, AdLinks.topAdImage.getWidth(), AdLinks.topAdImage.getHeight());
			}
			if (adVisible[0]) {
				graphics.drawImage(AdLinks.topAdImage, 0, 50 - AdLinks.adOffset, Graphics.BOTTOM | Graphics.LEFT);
			}
			if (adVisible[1]) {
				graphics.drawImage(AdLinks.bottomAdImage, 0, screenHeight - 50 + AdLinks.adOffset, Graphics.TOP | Graphics.LEFT);
			}
		} catch (Exception e) {
		}
	}

	public final void run() {
		while ((this.track != null) && (!this.stopRequested)) {
			long startTime = System.currentTimeMillis();
			if (this.track != null) {
				this.track.update();
			}
			if (running) {
				// During a boost, speed is 4 for 101 ticks (timer 0 through 100), about 5 seconds
				// at 50 ms a frame. On the next tick speed drops to 1 and the timer is cleared.
				if (this.boostActive) {
					if (this.boostTimer > this.boostDuration) {
						this.boostTimer = 0;
						speed = 1;
						this.boostActive = false;
					} else {
						this.boostTimer++;
						speed = 4;
					}
				}
				// Each steering value applies its own colour filter to every track layer, then
				// moves degrees by 10. Three ticks of steer 1 from 0 give 30; releasing brings the
				// angle back to 0 in steps of 10.
				if (steer == 1) {
					applyFilter(new ColorFilter(-16777216, 0));
					System.out.println("handle---1");
					if (degrees < 60) {
						degrees += 10;
						if (degrees == 0) {
						}
					}
				} else if (steer == 2) {
					applyFilter(new ColorFilter(16777216, 0));
					System.out.println("handle---2");
					if (degrees > -50) {
						degrees -= 10;
						if (degrees == 0) {
						}
					}
				} else if (steer == 0) {
					applyFilter(new ColorFilter(0, 16777216));
					System.out.println("handle---0");
					if (degrees > 0) {
						degrees -= 10;
					} else if (degrees < 0) {
						degrees += 10;
					}
				}
				System.out.println(new StringBuffer().append("DEGREES===").append(degrees).toString());
				// tickCount wraps every second running tick. A crash is handled on the wrap:
				// STATE_GAME if MenuScreen.content exists, otherwise gameOver.
				if (++Track.tickCount == 2) {
					if (this.crashed) {
						Track.tickCount = 0;
						if (MenuScreen.content != null) {
							state = STATE_GAME;
						} else {
							gameOver = true;
						}
					} else {
						Track.tickCount = 0;
					}
				}
				// degrees only takes multiples of 10, so 10 through 40 map to frames 1 to 4 and 50
				// or 60 to frame 4. -10 through -40 map to frames 6 to 9 and -50 to frame 9.
				if (!this.crashed) {
					if (degrees == 0) {
						Track.bikeFrame = 0;
					}
					if (degrees > 5 && degrees <= 15) {
						Track.bikeFrame = 1;
					}
					if (degrees > 15 && degrees <= 25) {
						Track.bikeFrame = 2;
					}
					if (degrees > 25 && degrees <= 35) {
						Track.bikeFrame = 3;
					}
					if (degrees > 35 && degrees <= 45) {
						Track.bikeFrame = 4;
					}
					if (degrees > 45 && degrees <= 95) {
						Track.bikeFrame = 4;
					}
					if (degrees < -5 && degrees >= -15) {
						Track.bikeFrame = 6;
					}
					if (degrees < -15 && degrees >= -25) {
						Track.bikeFrame = 7;
					}
					if (degrees < -25 && degrees >= -35) {
						Track.bikeFrame = 8;
					}
					if (degrees < -35 && degrees >= -45) {
						Track.bikeFrame = 9;
					}
					if (degrees < -45 && degrees >= -95) {
						Track.bikeFrame = 9;
					}
				}
			}
			this.repaint();
			long endTime = System.currentTimeMillis();
			long elapsedTime = endTime - startTime;
			// A frame lasts travelTime ms (about 20 frames a second); the sleep is what is left of it.
			long travelTime = 50;
			long sleep = travelTime - elapsedTime;
			sleep = Math.max(sleep, 0);
			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every layer receives the same filter together with the track's current offset.
	 */
	private void applyFilter(ColorFilter filter) {
		int maxLayerNumber = this.track.getLayerCount();
		Layer[] layers = this.track.getLayers();
		for (int x = 0; x < maxLayerNumber; x++) {
			layers[x].apply(filter, this.track.getOffset());
		}
	}

	/**
	 * Nearest-neighbour resize through a 16.16 fixed-point step, with both sizes clamped to at
	 * least 1. The result is drawn centred on the canvas, and both pixel arrays are allocated on
	 * each call.
	 */
	private void drawScaled(final Image image, final int width, final int height, final Graphics graphics) {
		int src_h = (height <= 1) ? 1 : height;
		int src_w = (width <= 1) ? 1 : width;
		int src_a = image.getWidth();
		int src_b = image.getHeight();
		int p[] = new int[src_a * src_b]; // Original Image's Pixels
		int ptemp[] = new int[src_w * src_h]; // Scaled Image's Pixels
		image.getRGB(p, 0, src_a, 0, 0, src_a, src_b);

		// 16.16 fixed-point step per target pixel
		int ax = ((src_a << 16) / src_w);
		int ay = ((src_b << 16) / src_h);
		int z = 0;
		for (int y = 0; y < src_h; y++) {
			for (int x = 0; x < src_w; x++) {
				// Example: scaling 240 source columns to 400 gives ax = 39321. For x = 399, 399 *
				// 39321 >> 16 is 239, so the last target pixel reads the last source column.
				ptemp[z++] = p[src_a * (y * ay >> 16) + (x * ax >> 16)];
			}
		}

		Image scimg = Image.createRGBImage(ptemp, src_w, src_h, true);
		final int x = getWidth() / 2 - scimg.getWidth() / 2;
		final int y = getHeight() / 2 - scimg.getHeight() / 2;
		graphics.drawImage(scimg, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Keys do nothing while the orientation is unsupported; repaint follows any handled key.
	 */
	protected final void keyPressed(int keyCode) {
		if (this.orientationOk) {
			if (state == STATE_MENU) {
				switch (keyCode) {
				// Moving focus resumes riding at speed 2 only when it lands on menuCount; any
				// other slot pauses with speed 0. The wrap is applied after that check. Example:
				// with range 0..2, index 1 goes to 0 and pauses, then to -1, which wraps to 2.
				case -1:
					this.menuIndex -= 1;
					if (this.menuIndex != this.menuCount) {
						running = false;
						this.pause = true;
						speed = 0;
					}
					if (this.menuIndex == this.menuCount) {
						running = true;
						this.pause = false;
						speed = 2;
					}
					if (this.menuIndex < this.menuFirst) {
						this.menuIndex = this.menuLast;
					}
					break;
				case -2:
					this.menuIndex += 1;
					if (this.menuIndex != this.menuCount) {
						running = false;
						this.pause = true;
						speed = 0;
					}
					if (this.menuIndex == this.menuCount) {
						running = true;
						this.pause = false;
						speed = 2;
					}
					if (this.menuIndex > this.menuLast) {
						this.menuIndex = this.menuFirst;
					}
					break;
				// Steering keys take effect only while running; keyReleased clears steer again.
				case -3:
					if (running) {
						steer = 1;
					}
					break;
				case -4:
					if (running) {
						steer = 2;
					}
					break;
				case -5:
					this.menuIndex += 1;
					if (this.menuIndex != this.menuCount) {
						running = false;
						this.pause = true;
						speed = 0;
					}
					if (this.menuIndex == this.menuCount) {
						running = true;
						this.pause = false;
						speed = 2;
					}
					if (this.menuIndex > this.menuLast) {
						this.menuIndex = this.menuFirst;
					}
					break;
				case -7:
					openMainMenu();
					break;
				}
			} else if (state == STATE_RESULT) {
				this.resultScreen.keyPressed(keyCode);
			} else {
				this.menuScreen.keyPressed(keyCode);
			}
			repaint();
		}
	}

	private void openMainMenu() {
		this.midlet.StartMenuScreen();
		stopMusic();
	}

	/**
	 * Any key release while running stops steering; -7 also ends the ride and opens the main menu.
	 */
	protected final void keyReleased(int keyCode) {
		if ((this.orientationOk) && (running)) {
			steer = 0;
			switch (keyCode) {
			case -7:
				running = false;
				this.midlet.StartMenuScreen();
				break;
			}
		}
	}

	/**
	 * Pointer input is not gated on orientation. The two outer conditions are exact complements,
	 * so a tap on the menu button does nothing else.
	 */
	protected final void pointerPressed(int x, int y) {
		if ((x > screenWidth - ImageScaler.menuButton.getWidth()) && (y > screenHeight - ImageScaler.menuButton.getHeight())) {
			openMainMenu();
		}
		if ((x <= screenWidth - ImageScaler.menuButton.getWidth()) || (y <= screenHeight - ImageScaler.menuButton.getHeight())) {
			// A tap within the banner image height from the top or bottom edge pauses the ride,
			// stops the sound and opens that banner's URL.
			if (y < AdLinks.bottomAdImage.getHeight()) {
				System.out.println("Top ADS");
				this.pause = true;
				stopMusic();
				try {
					this.midlet.platformRequest(AdLinks.topAdUrl);
				} catch (Exception connectionNotFoundException) {
				}
				running = false;
				speed = 0;
				return;
			}

			if (y >= screenHeight - AdLinks.bottomAdImage.getHeight()) {
				System.out.println("Bottum ADS");
				stopMusic();
				try {
					this.midlet.platformRequest(AdLinks.bottomAdUrl);
				} catch (Exception connectionNotFoundException) {
				}
				this.pause = true;
				running = false;
				speed = 0;
				return;
			}

			// The first tap ends the intro and starts the ready countdown. The same tap then also
			// sets running, since running was false.
			if (this.introShowing) {
				this.introShowing = false;
				this.readyShowing = true;
			}
			if (running) {
				// While riding, a tap right of centre steers with 2 and left of centre with 1; a
				// tap exactly at the centre leaves steer unchanged.
				if (x > this.getWidth() / 2) {
					steer = 2;
				} else if (x < this.getWidth() / 2) {
					steer = 1;
				}
			}
			if (!running) {
				speed = 2;
				running = true;
				this.pause = false;
			}
		}
	}

	/**
	 * During riding, lifting the pointer stops steering; the other screens receive the release
	 * themselves.
	 */
	protected final void pointerReleased(int x, int y) {
		if (this.orientationOk) {
			if (state == STATE_MENU) {
				steer = 0;
			} else if (state == STATE_RESULT) {
				this.resultScreen.pointerReleased(x, y);
			} else if (state == STATE_GAME) {
				this.menuScreen.pointerReleased(x, y);
			}
		}
	}

}
