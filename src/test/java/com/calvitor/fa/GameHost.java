package com.calvitor.fa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.ui.Window;
import com.calvitor.stubs.gl.StandInGL;

import org.robolectric.Robolectric;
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
	public final ActivityController<FAClientActivity> controller;
	public final GL11 gl = StandInGL.create();
	public final List<String> log = new ArrayList<String>();
	private String lastScene = "";
	private String lastWindow = "";

	private GameHost() {
		controller = Robolectric.buildActivity(FAClientActivity.class).setup();
		HUB.graphics.onSurfaceCreated(gl, null);
		HUB.graphics.onSurfaceChanged(gl, HUB.graphics.getWidth(), HUB.graphics.getHeight());
	}

	public static GameHost start() {
		return new GameHost();
	}

	/** One frame of the GL thread, then the main thread's pending messages. */
	public void frame() {
		HUB.graphics.onDrawFrame(gl);
		shadowOf(Looper.getMainLooper()).idle();
		Scene scene = HUB.sceneManager.getCurrentScene();
		note("scene", scene == null ? "" : scene.toString(), true);
		Window window = scene == null || scene.getWindowManager() == null ? null : scene.getWindowManager().getFocusedWindow();
		note("window", window == null ? "" : window.getClass().getSimpleName() + notice(window), false);
	}

	/** The text a NotifyWindow shows, after a colon. */
	private static String notice(Window window) {
		if (!(window instanceof NotifyWindow)) {
			return "";
		}
		try {
			Field info = NotifyWindow.class.getDeclaredField("info");
			info.setAccessible(true);
			return ": " + ((PlainText) info.get(window)).getText();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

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
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			frame();
			Thread.sleep(16);
		}
		return true;
	}

	public boolean logged(String start) {
		for (String line : log) {
			if (line.startsWith(start)) {
				return true;
			}
		}
		return false;
	}
}
