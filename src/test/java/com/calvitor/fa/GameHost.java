/*
 * Runs the game client's activity under Robolectric and drives it frame by frame from the test
 * thread. Tests call start, then poll runUntil with a condition; each iteration calls frame, which
 * draws once, drains the main looper and records scene and window changes in log, and logged
 * searches that log by prefix. Touch helpers turn a widget's world box into a screen point and
 * feed MotionEvents to the activity, with a frame after each. field reads private fields
 * reflectively, and storeAccount seeds preferences before start.
 */
package com.calvitor.fa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.util.AccountUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.ui.Window;
import com.calvitor.stubs.gl.StandInGL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL11;

/**
 * Does the host's part of a start under Robolectric: creates, starts and resumes FAClientActivity,
 * then drives the renderer as the GL thread would, with the GL stand-in. Logs each scene the game
 * switches to and each window it focuses.
 */
public class GameHost {
	/**
	 * Holds the activity for the host's whole life; touch events go straight to its activity.
	 */
	public final ActivityController<FAClientActivity> controller;
	/**
	 * The one GL11 object passed to every renderer callback.
	 */
	public final GL11 gl = StandInGL.create();
	/**
	 * Grows for the host's whole life; tests may clear it so that only later lines count.
	 */
	public final List<String> log = new ArrayList<String>();
	/**
	 * The last scene and window names written, so note logs only changes. Starting empty means a
	 * null scene or window is never logged at first.
	 */
	private String lastScene = "";
	private String lastWindow = "";

	private GameHost() {
		controller = Robolectric.buildActivity(FAClientActivity.class).setup();
		// the window manager gives the resumed activity's window the focus; Robolectric does not
		controller.windowFocusChanged(true);
		// Done once here, so the first frame draws on a created and sized surface.
		createSurface();
	}

	/** What the GL thread does when its surface is (re)created. */
	private void createSurface() {
		HUB.graphics.onSurfaceCreated(gl, null);
		// Uses the renderer's own reported size, so the surface matches what the game takes as the
		// screen.
		HUB.graphics.onSurfaceChanged(gl, HUB.graphics.getWidth(), HUB.graphics.getHeight());
	}

	/**
	 * Pauses the activity for half a second, then resumes it; the window loses the focus first and
	 * gets it back after, and the GL thread recreates its surface on resume.
	 */
	public void pauseAndResume() throws InterruptedException {
		controller.windowFocusChanged(false);
		controller.pause();
		Thread.sleep(500);
		controller.resume();
		controller.windowFocusChanged(true);
		createSurface();
	}

	public static GameHost start() {
		return new GameHost();
	}

	/** One frame of the GL thread, then the main thread's pending messages. */
	public void frame() {
		// Drawing comes first, so messages the frame posts are handled in the same call, and the
		// scene and window are sampled after both.
		HUB.graphics.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		Scene scene = HUB.sceneManager.getCurrentScene();
		// Scenes compare by toString and windows by simple class name plus NotifyWindow text, so a
		// second notice with different text logs a new line.
		note("scene", scene == null ? "" : scene.toString(), true);
		Window window = focusedWindow();
		note("window", window == null ? "" : window.getClass().getSimpleName() + notice(window), false);
	}

	/** The text a NotifyWindow shows, after a colon. */
	private static String notice(Window window) {
		if (!(window instanceof NotifyWindow)) {
			return "";
		}
		// info is the NotifyWindow's text widget, read reflectively.
		return ": " + GameHost.<PlainText>field(window, "info").getText();
	}

	/**
	 * Appends "what name" to log and stdout only when the name differs from the last one of its
	 * kind. Scenes and windows are tracked apart, so a window change is logged even while the
	 * scene stays.
	 */
	private void note(String what, String name, boolean isScene) {
		if (!name.equals(isScene ? lastScene : lastWindow)) {
			if (isScene) {
				lastScene = name;
			} else {
				lastWindow = name;
			}
			String line = what + " " + name;
			log.add(line);
			System.out.println(line);
		}
	}

	/** Runs frames at about 60 a second until the condition holds; false when the time ran out. */
	public boolean runUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
		// Uses a wall-clock deadline. A condition already true returns at once with no frame. A
		// 500 ms timeout runs at most about 31 frames, at 16 ms of sleep each plus frame time.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			// The condition is tested again after every frame, before the deadline is consulted,
			// so a frame that makes it true still counts.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			frame();
			Thread.sleep(16);
		}
		return true;
	}

	/** True once the game has finished switching to a scene of that class (the scene is shown). */
	public static boolean inScene(Class<? extends Scene> type) {
		// isSwitched keeps a scene that is current but still switching in from counting.
		return HUB.sceneViewManager.isSwitched() && type.isInstance(HUB.sceneManager.getCurrentScene());
	}

	/** True once the Hall is shown and its window has stopped its opening animation. */
	public static boolean inHallAndStill() {
		// inScene is tested first, so _isShowingAnimation is read only from the Hall's window.
		return inScene(HallScene.class) && !GameHost.<Boolean>field(focusedWindow(), "_isShowingAnimation");
	}

	/** The focused window of the current scene, or null. */
	public static Window focusedWindow() {
		Scene scene = HUB.sceneManager.getCurrentScene();
		// Null when there is no scene, or when the scene has no window manager.
		return scene == null || scene.getWindowManager() == null ? null : scene.getWindowManager().getFocusedWindow();
	}

	/**
	 * Touches the middle of a widget as a finger would, once the focused window has stopped moving
	 * (windows ignore touches while they animate): down and up at its screen position, a frame after
	 * each. The events go to BaseActivity.onTouchEvent, where the game takes the touches no Android
	 * view used: under Robolectric the window is portrait while the game lays out landscape, and the
	 * name box (an EditText sized from placeholder art) would catch touches meant for the game. The
	 * screen point is found by inverting the scene views' screen-to-world mapping, which is linear.
	 */
	public void tap(FlatNode node) throws InterruptedException {
		press(node, 0);
	}

	/** Like tap, but the finger stays down for that long, with frames running, before it lifts. */
	public void press(FlatNode node, long millis) throws InterruptedException {
		// Waits up to five seconds for any animation to end. The result is not checked, so the
		// touch follows either way.
		runUntil(() -> focusedWindow() == null || !focusedWindow().isInAnim(), 5000);
		float[] point = screenPoint(node);
		press(point[0], point[1], millis);
	}

	/** Like press, but the finger lifts as soon as the condition holds (checked every frame). */
	public void pressUntil(FlatNode node, BooleanSupplier lift, long timeoutMillis) throws InterruptedException {
		runUntil(() -> focusedWindow() == null || !focusedWindow().isInAnim(), 5000);
		float[] point = screenPoint(node);
		touch(MotionEvent.ACTION_DOWN, point[0], point[1]);
		runUntil(lift, timeoutMillis);
		touch(MotionEvent.ACTION_UP, point[0], point[1]);
	}

	/** The screen point of a widget's middle. */
	private static float[] screenPoint(FlatNode node) {
		// Inverts the linear getOpenglX/Y mapping: with x0 = getOpenglX(0) and scale =
		// getOpenglX(1) - x0, screen x = (world x - x0) / scale. For example, x0 = -640 and
		// getOpenglX(1) = -638 give a scale of 2, so a centre at world 0 maps to screen 320; a
		// negative y scale is handled by the same division.
		Rectangle box = node.getWorldBoundingBox(new Rectangle());
		float x0 = HUB.sceneViewManager.getOpenglX(0);
		float y0 = HUB.sceneViewManager.getOpenglY(0);
		return new float[] { (box.x + box.width / 2 - x0) / (HUB.sceneViewManager.getOpenglX(1) - x0),
				(box.y + box.height / 2 - y0) / (HUB.sceneViewManager.getOpenglY(1) - y0) };
	}

	/** A finger down at a screen point, held for that long with frames running, then lifted there. */
	public void press(float x, float y, long millis) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Frames run until the hold time passes; the extra second only keeps runUntil from giving
		// up first. With millis 0 the condition already holds, so no frames run beyond those touch
		// adds.
		long up = System.currentTimeMillis() + millis;
		runUntil(() -> System.currentTimeMillis() >= up, millis + 1000);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A finger down at one screen point, moved to another in a few frames, and lifted there. */
	public void drag(float fromX, float fromY, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, fromX, fromY);
		// Five MOVE steps at fifths of the way, the last exactly on the target: from 0 to 100 the
		// finger passes 20, 40, 60, 80 and 100.
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	/**
	 * Two fingers in the screen's upper middle, apart by one spacing, moved in a few frames to another
	 * (a pinch when it is smaller, a spread when larger), then lifted: the second one first.
	 */
	public void pinch(float fromSpacing, float toSpacing) {
		float x = HUB.graphics.getWidth() / 2f;
		float y = HUB.graphics.getHeight() / 4f;
		// Pointer index 1, shifted into the action's index bits, marks the second finger in
		// POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// The first finger goes down alone at the left of the pair, where the two-finger events
		// below place finger 0.
		touch(MotionEvent.ACTION_DOWN, x - fromSpacing / 2, y);
		touch(MotionEvent.ACTION_POINTER_DOWN | second, x, y, fromSpacing);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, x, y, fromSpacing + (toSpacing - fromSpacing) * i / 5);
		}
		// Finger 1 lifts first, leaving finger 0, which then lifts at the left of the final
		// spacing.
		touch(MotionEvent.ACTION_POINTER_UP | second, x, y, toSpacing);
		touch(MotionEvent.ACTION_UP, x - toSpacing / 2, y);
	}

	/** One touch event of two fingers, apart by that spacing about a screen point, then a frame. */
	private void touch(int action, float x, float y, float spacing) {
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			fingers[i].id = i;
			fingers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			points[i] = new MotionEvent.PointerCoords();
			// The fingers sit at x - spacing/2 and x + spacing/2: spacing 200 about x 640 gives
			// 540 and 740.
			points[i].x = x + (i - 0.5f) * spacing;
			points[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		// Two pointers with ids 0 and 1; the zeros and ones are meta state, button state, x and y
		// precision, device id and edge flags.
		MotionEvent event = MotionEvent.obtain(now, now, action, 2, fingers, points, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		// Calls the activity's onTouchEvent directly, without view dispatch, and the event is
		// recycled once the call returns.
		controller.get().onTouchEvent(event);
		event.recycle();
		frame();
	}

	/** One touch event at a screen point, then a frame. */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		controller.get().onTouchEvent(event);
		event.recycle();
		frame();
	}

	/** A private field of an object or of its superclasses, such as a window's button. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		// Walks from the runtime class up through its superclasses, so inherited private fields
		// are found. The first class declaring the name wins, so a subclass field hides a
		// parent's.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				// Unchecked cast: a wrong T fails only where the caller uses the value.
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	/**
	 * Stores a guest account where the client keeps it (preferences "preferences": passport,
	 * password, accounttype, guidestep), so the next start logs in with it at that tutorial step; -1
	 * is a finished tutorial. The server has no part in the step.
	 */
	public static void storeAccount(String passport, String password, int guideStep) {
		// commit writes synchronously, so the values are stored before GameHost.start reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit()
				.putString("passport", passport)
				.putString("password", password)
				.putInt("accounttype", AccountUtil.ACCOUNT_TYPE_DEFAULT)
				.putInt("guidestep", guideStep)
				.commit();
	}

	/**
	 * A prefix match over every line logged so far, so an earlier matching line satisfies it until
	 * the log is cleared.
	 */
	public boolean logged(String start) {
		for (String line : log) {
			if (line.startsWith(start)) {
				return true;
			}
		}
		return false;
	}
}
