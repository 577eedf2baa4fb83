/*
 * Starts the MIDlet headless in MicroEmulator on a 240 by 320 screen, once for the whole class.
 * The tests drive the canvas through key and pointer calls. They check results through public
 * statics, private fields read by reflection, and pixels of the emulator's display image. All
 * tests share one MIDlet and its state, so each ends stopped in STATE_GAME, and most begin with
 * ride to reach a known running state. A proxy around the emulator records calls such as
 * platformRequest and notifyDestroyed.
 */
package PrisaVio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

import unnamed.ColorFilter;
import unnamed.Layer;

/**
 * The game as MicroEmulator starts it: first what a player does, then the rules it rests on. Exit
 * ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * HIGHLIGHT is the menu's selected-row colour, 246, 234, 46, at full alpha.
	 */
	static final int MESSAGE = 0xFF1A237E, READY = 0xFF2E7D32, PAUSE = 0xFF455A64, HIGHLIGHT = 0xFFF6EA2E;
	static Midlet midlet;
	static GameCanvas canvas;
	static List<String> calls = new ArrayList<String>();
	static Image screen;

	@BeforeClass
	public static void start() throws InterruptedException {
		// The record store is in memory, so a saved best score does not outlast the run. The
		// system class loader lets the test and the MIDlet share the same classes and statics.
		org.microemu.app.Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", "memory",
				"--appclassloader", "system", "PrisaVio.Midlet" });
		midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
		// setCurrent takes effect on the emulator's event thread.
		for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++) {
			Thread.sleep(20);
		}
		canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
		// This off-screen image lets a test paint the track without the emulator.
		screen = Image.createImage(240, 320);
		// Records what the game hands to the emulator, then hands it on.
		final MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(GameTest.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
					// Each call is logged as its method name and first argument, for example
					// "platformRequest" followed by the address.
					calls.add(method.getName() + (args == null ? "" : " " + args[0]));
					// Forwarding every call leaves the game's behaviour unchanged.
					return method.invoke(emulator, args);
				}));
	}

	@After
	public void endRide() {
		// Resetting here puts the next test on the menu with nothing moving, whatever the last
		// test did.
		GameCanvas.running = false;
		GameCanvas.state = GameCanvas.STATE_GAME;
	}

	/** A pixel of what the emulator last painted. */
	static int pixel(int x, int y) {
		J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		// The value is the ARGB colour, as set by the emulator's last repaint.
		return ((BufferedImage) ((J2SEMutableImage) display.getDisplayImage()).getImage()).getRGB(x, y);
	}

	/** A private field of the game's canvas, or of an object inside it. */
	static Object field(Object owner, String name) {
		try {
			// getDeclaredField finds only fields declared on the object's exact class.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object field(String name) {
		return field(canvas, name);
	}

	/** MicroEmulator's player plays the music on a javax.sound Clip. */
	static Clip music() {
		// The lookup goes in two steps: the canvas's music field, then that object's clip.
		return (Clip) field(field("music"), "clip");
	}

	static Rider item(int index) {
		// The tests use index 0 as the coin, 1 as the boost and 2 as the hurdle.
		return (Rider) GameTicker.items.elementAt(index);
	}

	/** Waits, while the game's loop runs and the emulator paints, until the condition holds. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// The wait is up to 500 times 20 ms, ten seconds, and the assertion fails the test if the
		// condition still does not hold.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void waitForPixel(int x, int y, int argb) throws InterruptedException {
		waitUntil(() -> pixel(x, y) == argb);
	}

	/** Play from the menu, a tap past the intro, the ready image gone; the items wait far off. */
	static void ride() throws Exception {
		midlet.StartMenuScreen();
		// Key -5 picks the selected entry, which earlier tests leave on Play.
		canvas.keyPressed(-5);
		canvas.pointerPressed(100, 150);
		canvas.pointerReleased(100, 150);
		for (int i = 0; i < 3; i++) {
			// At -1000000 the items stay clamped at the centre, far beyond any test's length,
			// until a test moves one.
			item(i).distance = -1000000;
		}
		// The ride has begun once the distance count moves.
		waitUntil(() -> GameCanvas.currentDistance > 0);
	}

	/** Puts the item in the bike's lane, where it touches the bike. */
	static void meetBike(Rider item) {
		int bike = GameCanvas.bikeSprite.getX() + GameCanvas.bikeSprite.getWidth() / 2;
		// Each lane is a third of the 240-wide screen. At 340 and 320 high, an item in lane 0 sits
		// at x 45 and y 190.
		item.lane = bike < 80 ? 0 : bike > 160 ? 2 : 1;
		item.distance = 340;
	}

	@Test
	public void test01MainMenuShows() throws Exception {
		midlet.StartMenuScreen();
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.state);
		waitForPixel(5, 140, HIGHLIGHT);
	}

	@Test
	public void test02PlayShowsIntroThenReadyThenRides() throws Exception {
		midlet.StartMenuScreen();
		canvas.keyPressed(-5);
		waitForPixel(120, 160, MESSAGE);
		List<LineEvent.Type> music = new Vector<LineEvent.Type>();
		// The listener gathers clip events so the test can wait for the ride's START.
		music().addLineListener(event -> music.add(event.getType()));
		// The clip loops from start-up until the intro stops it; the ride starts it from there.
		music().setFramePosition(0);
		canvas.pointerPressed(100, 150);
		canvas.pointerReleased(100, 150);
		waitForPixel(120, 160, READY);
		waitUntil(() -> GameCanvas.currentDistance > 5 && music.contains(LineEvent.Type.START));
		// Key -7 leaves the ride, and the music must stop with it.
		canvas.keyPressed(-7);
		assertFalse(music().isRunning());
	}

	@Test
	public void test03SteeringLeansMovesAndFilters() throws Exception {
		ride();
		int x = GameCanvas.bikeSprite.getX();
		// The copy keeps the strip as it was for comparison after steering.
		int[] before = ((Track) field("track")).getLayers()[0].pixels.clone();
		canvas.keyPressed(-3);
		// Holding key -3 builds the lean up to frame 4; releasing it lets the frame return to 0.
		waitUntil(() -> Track.bikeFrame == 4);
		canvas.keyReleased(-3);
		waitUntil(() -> Track.bikeFrame == 0);
		int left = GameCanvas.bikeSprite.getX();
		assertTrue(left < x);
		// Steering must have recoloured the strip's last pixel, 499 of 500.
		assertNotEquals(before[499], ((Track) field("track")).getLayers()[0].pixels[499]);
		canvas.pointerPressed(200, 150);
		// A tap right of centre leans the bike right up to frame 9.
		waitUntil(() -> Track.bikeFrame == 9);
		canvas.pointerReleased(200, 150);
		waitUntil(() -> Track.bikeFrame == 0 && GameCanvas.bikeSprite.getX() > left);
	}

	@Test
	public void test04CoinIsCollected() throws Exception {
		ride();
		int coins = (Integer) field("coins");
		meetBike(item(0));
		// Touching the coin adds one to the count and starts the sparkle. The sparkle ends, and
		// the coin shows again when it restarts.
		waitUntil(() -> (Integer) field("coins") == coins + 1);
		assertTrue(GameCanvas.coinCollected);
		waitUntil(() -> !GameCanvas.coinCollected && GameCanvas.coinSprite.isVisible());
	}

	@Test
	public void test05BoostHoldsSpeedFourThenOne() throws Exception {
		ride();
		meetBike(item(1));
		// The boost raises the speed to 4 for a while, then the speed falls back to 1.
		waitUntil(() -> GameCanvas.speed == 4);
		waitUntil(() -> GameCanvas.speed == 1);
	}

	@Test
	public void test06HurdleCrashEndsOnResultAndBackOrATapRidesAgain() throws Exception {
		// The loop runs twice: the first crash is left by key -7, the second by a tap.
		for (int back = 1; back >= 0; back--) {
			ride();
			meetBike(item(2));
			// Frame 5 is the crash pose, and the result screen follows it.
			waitUntil(() -> Track.bikeFrame == 5);
			waitUntil(() -> GameCanvas.state == GameCanvas.STATE_RESULT);
			assertTrue(GameCanvas.bestDistance >= GameCanvas.currentDistance);
			if (back == 1) {
				canvas.keyPressed(-7);
			} else {
				canvas.pointerPressed(100, 150);
				canvas.pointerReleased(100, 150);
			}
			waitForPixel(120, 160, MESSAGE);
		}
	}

	@Test
	public void test07BestDistanceIsSavedAndOutlivesARide() throws Exception {
		ride();
		// This rides far enough that the best distance changes, then checks that a new ride starts
		// without resetting it.
		waitUntil(() -> GameCanvas.currentDistance > 20);
		int best = GameCanvas.bestDistance;
		ride();
		assertEquals(best, GameCanvas.bestDistance);
		RecordStore store = RecordStore.openRecordStore("MAXscore", false);
		// ScoreStore keeps the best as a decimal string in record 1 of MAXscore.
		assertEquals(String.valueOf(best), new String(store.getRecord(1)));
		store.closeRecordStore();
	}

	@Test
	public void test08UpPausesAndDownResumes() throws Exception {
		ride();
		canvas.keyPressed(-1);
		assertFalse(GameCanvas.running);
		waitForPixel(120, 160, PAUSE);
		canvas.keyPressed(-2);
		assertTrue(GameCanvas.running);
		// Resuming with key -2 sets the speed to 2.
		assertEquals(2, GameCanvas.speed);
	}

	@Test
	public void test09BannerTapPausesAndOpensItsAddress() throws Exception {
		ride();
		// A tap at y 5 lands on the top banner. The first tap pauses, and by the end both banners'
		// addresses have gone to platformRequest.
		canvas.pointerPressed(100, 5);
		assertFalse(GameCanvas.running);
		waitForPixel(120, 160, PAUSE);
		canvas.pointerPressed(100, 300);
		assertTrue(calls.contains("platformRequest " + AdLinks.topAdUrl));
		assertTrue(calls.contains("platformRequest " + AdLinks.bottomAdUrl));
	}

	@Test
	public void test10MenuButtonAndSoftKeyOpenTheMenu() throws Exception {
		ride();
		// The bottom-right corner is the menu button.
		canvas.pointerPressed(239, 319);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.state);
		ride();
		canvas.keyPressed(-7);
		assertEquals(GameCanvas.STATE_GAME, GameCanvas.state);
	}

	@Test
	public void test11OtherScreenSizeStopsTheRide() throws Exception {
		ride();
		// A size other than the one ScreenSize measured stops the ride and shows a dark screen.
		// The test restores the size afterwards so later tests run on 240 by 320.
		canvas.sizeChanged(320, 240);
		waitForPixel(5, 5, 0xFF191919);
		assertFalse(GameCanvas.running);
		canvas.sizeChanged(240, 320);
	}

	@Test
	public void test12HiddenPausesTheRideAndShownKeepsOneLoop() throws Exception {
		ride();
		canvas.hideNotify();
		assertFalse(GameCanvas.running);
		waitForPixel(120, 160, PAUSE);
		canvas.showNotify();
		// 100 ms gives a second loop time to start if showNotify began one.
		Thread.sleep(100);
		assertEquals(1, Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.toString(stack).contains("GameCanvas.run")).count());
	}

	@Test
	public void testKeysPauseAwayFromTheRideAndResumeOnIt() throws Exception {
		ride();
		// Each key is paired by index with the running state expected just after it is pressed.
		int[] keys = { -2, -5, -5, -1, -1, -1 };
		boolean[] running = { false, false, true, false, false, true };
		for (int i = 0; i < keys.length; i++) {
			canvas.keyPressed(keys[i]);
			assertEquals("key " + i, running[i], GameCanvas.running);
		}
	}

	@Test
	public void testMenuSelectionWraps() throws Exception {
		midlet.StartMenuScreen();
		canvas.keyPressed(-1);
		waitForPixel(5, 180, HIGHLIGHT);
		canvas.keyPressed(-2);
		waitForPixel(5, 140, HIGHLIGHT);
	}

	@Test
	public void testItemStartsAgainAtTheCentreVisible() throws Exception {
		ride();
		// With speed 0 the item keeps its distance. Only the reset, triggered by its being far off
		// screen and hidden, moves it back to the centre at 120, 160.
		GameCanvas.speed = 0;
		Rider coin = item(0);
		int lane = coin.lane;
		coin.distance = 100000;
		GameCanvas.coinSprite.setVisible(false);
		waitUntil(() -> coin.y == 160 && coin.x == 120 && GameCanvas.coinSprite.isVisible());
		assertNotEquals(lane, coin.lane);
	}

	@Test
	public void testImageScalerGivesExactSizeAndNearestPixels() {
		// A 2 by 1 image scaled to 4 by 3: row 2 reads source row 2 * 1 / 3 = 0, x 0 and 1 read
		// pixel 0, and x 2 and 3 read pixel 1. The 0x80 alpha survives.
		Image image = ImageScaler.scale(Image.createRGBImage(new int[] { 0x80FF0000, 0xFF0000FF }, 2, 1, true), 4, 3);
		assertEquals(4, image.getWidth());
		assertEquals(3, image.getHeight());
		int[] row = new int[4];
		image.getRGB(row, 0, 4, 0, 2, 4, 1);
		assertArrayEquals(new int[] { 0x80FF0000, 0x80FF0000, 0xFF0000FF, 0xFF0000FF }, row);
	}

	@Test
	public void testScoreStoreReplacesItsRecord() throws Exception {
		ScoreStore.save("test", "5");
		// The second save must replace the first, not add a record.
		ScoreStore.save("test", "12");
		RecordStore store = RecordStore.openRecordStore("test", false);
		assertEquals(1, store.getNumRecords());
		assertEquals("12", new String(store.getRecord(1)));
		store.closeRecordStore();
	}

	@Test
	public void testThreeFiltersChangeALayerThreeWaysFromTheOffset() {
		// The first filter clears every alpha bit. The second clears the lowest alpha bit, so 0xFF
		// becomes 0xFE while the dash's 0xFE is unchanged. The third sets that bit, so 0xFE
		// becomes 0xFF. Pixel 9 lies before the offset and stays as it was.
		ColorFilter[] filters = { new ColorFilter(-16777216, 0), new ColorFilter(16777216, 0), new ColorFilter(0, 16777216) };
		int[][] results = { { 0x00102030, 0x00405060 }, { 0xFE102030, 0xFE405060 }, { 0xFF102030, 0xFF405060 } };
		for (int i = 0; i < 3; i++) {
			// Pixels 0-19 take the colour and 20-39 the dash; the filter applies from pixel 10 on.
			Layer layer = new Layer(40, 0xFF102030, 0xFE405060);
			layer.apply(filters[i], 10);
			assertArrayEquals(new int[] { 0xFF102030, results[i][0], results[i][1] },
					new int[] { layer.pixels[9], layer.pixels[10], layer.pixels[39] });
		}
	}

	@Test
	public void testTrackOffsetWrapsAndBikeStaysOnScreen() throws Exception {
		Track track = (Track) field("track");
		// Stopping the canvas loop leaves only this test calling update; 200 ms lets the loop end.
		canvas.requestStop();
		Thread.sleep(200);
		GameCanvas.running = true;
		GameCanvas.speed = 4;
		Track.bikeFrame = 4;
		// 200 ticks at frame 4 move the bike 1600 pixels left, enough to reach the clamp.
		for (int i = 0; i < 200; i++) {
			int offset = track.getOffset();
			track.update();
			assertEquals((offset + 4) % 500, track.getOffset());
		}
		// paint is what moves the sprite to the computed position, so it must run before the
		// sprite is read.
		track.paint(screen.getGraphics());
		assertEquals(0, GameCanvas.bikeSprite.getX());
		Track.bikeFrame = 9;
		for (int i = 0; i < 200; i++) {
			track.update();
		}
		track.paint(screen.getGraphics());
		assertEquals(240, GameCanvas.bikeSprite.getX() + GameCanvas.bikeSprite.getWidth());
		// The loop starts again as when the Midlet first shows the canvas.
		canvas.setTrack(track);
		canvas.showNotify();
	}

	@Test
	public void zExitEndsTheGame() {
		midlet.StartMenuScreen();
		// From Play, key -2 selects Exit and key -5 picks it, and destroyApp then asks the canvas
		// to stop.
		canvas.keyPressed(-2);
		canvas.keyPressed(-5);
		assertTrue(calls.toString().contains("notifyDestroyed"));
		assertTrue((Boolean) field("stopRequested"));
	}
}
