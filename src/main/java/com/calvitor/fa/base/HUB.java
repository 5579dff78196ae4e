/*
 * Process-wide static registry through which the game's components reach each other. init must run
 * before other code reads these fields: it builds the file, message, scene, texture, tween and
 * sound managers along with the game clock, graphics and renderer, registers tween accessors for
 * the camera and scene nodes, loads settings and caches the locale. BaseActivity null-checks game
 * and graphics, so its lifecycle callbacks do nothing for those before init.
 */
package com.calvitor.fa.base;

import android.os.Handler;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.FAGame;
import com.calvitor.fa.FAGraphics;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.sound.SoundManager;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.camera.VirtualCamera;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.message.MessageManager;
import com.calvitor.fa.scene.SceneManager;
import com.calvitor.fa.scene.SceneViewManager;
import com.calvitor.fa.scene.WaitingWindowController;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.SimpleRenderer;
import com.calvitor.fa.texture.TextureManager;
import com.calvitor.fa.touch.ViewController;
import com.calvitor.fa.ui.WindowManager;

import java.util.Locale;

public class HUB {
	/**
	 * Resolves the window manager of whichever scene is current at call time, so the result
	 * follows scene changes.
	 */
	public static WindowManager getCurrWindowManager(){
		return HUB.sceneManager.getCurrentScene().getSceneView().getWindowManager() ;
	}

	public static final String INTERNAL_BUILD_VERSION = "2012-12-05 2146" ;
	
	public static int apkVersion ;

	public static FAClientActivity activity;
	public static BaseGame game;
	public static FAGraphics graphics;
	public static SimpleRenderer renderer;
	public static FileManager fileManager;
	public static SoundManager soundManager;
	public static SceneManager sceneManager;
	public static SceneViewManager sceneViewManager;
	public static TextureManager textureManager;
	
	public static TweenManager tweenManager;
	
	public static Handler _handler;
	public static WindowFactory windowFactory;
	public static WaitingWindowController waitingWindowController;
	public static MessageManager messageManager;
	public static Handler mainThreadHandler;

	private static Locale locale;
	
	public synchronized static void init(FAClientActivity activityInput) {
		activity = activityInput;
		fileManager = new FileManager();
		// The asset manager is set right after construction so file loading can reach the APK
		// assets.
		fileManager.setAssetManager(activityInput.getAssets());

		messageManager = MessageManager.getInstance();
		// A Handler built with no arguments binds to the looper of the thread calling init, so
		// init needs a thread with a looper, and posted work runs on that thread.
		mainThreadHandler = new Handler();
		windowFactory = new WindowFactory();
		game = new FAGame();
		graphics = new FAGraphics(activityInput);
		sceneManager = new SceneManager();
		sceneViewManager= new SceneViewManager() ;
		waitingWindowController = new WaitingWindowController();
		textureManager = new TextureManager();
		renderer = new SimpleRenderer();
		tweenManager = new TweenManager();
		// Registration lets TweenManager animate VirtualCamera and SceneNode values through these
		// accessors.
		Tween.registerAccessor(VirtualCamera.class, new ViewController.CameraAccessor());
		Tween.registerAccessor(SceneNode.class, new SceneNode.SceneNodeAccessor());
		
		soundManager = new SoundManager(activityInput, Sounds.ALL_SOUNDS);
		
		SettingPreferences.loadPreferences(activityInput);
		
		// updateLocale reads through activity, so it works only after init has stored it.
		updateLocale();
	}

	public static synchronized void updateLocale() {
		locale = activity.getResources().getConfiguration().locale;
	}
	
	/**
	 * Returns null until init has called updateLocale.
	 */
	public static synchronized Locale getLocale() {
		return locale;
	}
	
	
}
