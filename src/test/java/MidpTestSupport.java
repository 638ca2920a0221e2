import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator in-process with no window: a J2SE device, RMS in memory, and a display that
 * paints only when a test paints. Tests extend it and drive a canvas with frames() and key().
 */
class MidpTestSupport {
	/** The last URL the MIDlet asked the device to open. */
	static String lastUrl;
	/** Set when the MIDlet calls notifyDestroyed. */
	static boolean destroyed;
	private static MemoryRecordStoreManager store;

	static synchronized void init() {
		if (store != null) {
			return;
		}
		EmulatorContext context = new EmulatorContext() {
			// Repaints the canvas thread asks for are dropped: only the test paints, so the
			// game advances one frame per frames() step.
			private DisplayComponent display = new NoUiDisplayComponent() {
				public void repaintRequest(int x, int y, int w, int h) {
				}
			};
			private InputMethod input = new J2SEInputMethod();
			private DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private FontManager fonts = new J2SEFontManager();

			public DisplayComponent getDisplayComponent() { return display; }
			public InputMethod getDeviceInputMethod() { return input; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fonts; }
			public InputStream getResourceAsStream(String name) {
				return MidpTestSupport.class.getResourceAsStream(name);
			}
			public boolean platformRequest(String url) {
				lastUrl = url;
				return false;
			}
		};
		Common emulator = new Common(context) {
			public void notifyDestroyed(MIDletContext c) {
				destroyed = true;
			}
		};
		store = new MemoryRecordStoreManager();
		emulator.setRecordStoreManager(store);
		J2SEDevice device = new J2SEDevice();
		device.init(context);
		emulator.setDevice(device);
	}

	/** Clears RMS and the game's static state, as a fresh install would have it. */
	static void reset() {
		init();
		store.deleteStores();
		lastUrl = null;
		destroyed = false;
		set(FrogCanvas.class, "threadStopped", Boolean.TRUE);
		set(FrogCanvas.class, "instance", null);
		FrogCanvas.inputEnabled = true;
		FrogCanvas.musicOn = 0;
		StoryPanel.storyDone = false;
		StoryPanel.threadStarted = false;
		StoryPanel.challengeState = 0;
		HighScorePanel.scores = new int[5];
		if (GameMidlet.instance == null || MIDletBridge.getMIDletContext(GameMidlet.instance) == null) {
			MIDletBridge.setCurrentMIDlet(new GameMidlet());	// a live MIDlet, even after a quit
		}
	}

	/** Starts GameMidlet as the current MIDlet; returns its canvas at the logo. */
	static FrogCanvas start() throws Exception {
		init();
		GameMidlet midlet = new GameMidlet();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		return (FrogCanvas) FrogCanvas.getInstance(midlet);
	}

	/** Paints n frames into an offscreen 240x320 image and returns it. */
	static Image frames(FrogCanvas canvas, int n) {
		Image image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		for (int i = 0; i < n; i++) {
			g.setClip(0, 0, 240, 320);
			canvas.paint(g);
		}
		return image;
	}

	/** Presses and releases a key, then paints the frame that acts on it. */
	static Image key(FrogCanvas canvas, int code) {
		canvas.keyPressed(code);
		canvas.keyReleased(code);
		return frames(canvas, 1);
	}

	static Image keys(FrogCanvas canvas, int code, int times) {
		Image last = null;
		for (int i = 0; i < times; i++) {
			last = key(canvas, code);
		}
		return last;
	}

	/** The colour at x, y without alpha. */
	static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Reads a field, static when target is a Class. */
	static Object get(Object target, String name) {
		try {
			return field(target, name).get(target instanceof Class ? null : target);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int getInt(Object target, String name) {
		return ((Number) get(target, name)).intValue();
	}

	static void set(Object target, String name, Object value) {
		try {
			field(target, name).set(target instanceof Class ? null : target, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Object target, String name) throws Exception {
		Class c = target instanceof Class ? (Class) target : target.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}
}
