/*
 * Owns a SoundPool for effects and at most one MediaPlayer for the background track. The
 * constructor loads every effect among the given types, and playSound sends each type to the pool
 * or to the player. stopBackground and stopAll release the player. The public methods are
 * synchronized, so background and backgroundType always change together.
 */
package com.calvitor.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Effects are loaded into a SoundPool up front; a background track plays through a MediaPlayer,
 * one track at a time, looping until it is stopped.
 */
public class SoundManagerImpl {

	private static final int MAX_STREAMS = 8;

	private Context context;
	private SoundPool soundPool;
	/**
	 * Maps each effect type to the sample id that load returned. Types not passed to the
	 * constructor have no entry.
	 */
	private HashMap<SoundType, Integer> soundIds = new HashMap<SoundType, Integer>();

	private MediaPlayer background;
	private SoundType backgroundType;

	public SoundManagerImpl(Context ctx, SoundType[] allTypes) {
		context = ctx;
		// Up to eight effect streams at once. The last argument is the sample-rate converter
		// quality, and 0 is the default.
		soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		for (SoundType type : allTypes) {
			if (type.isEffect()) {
				// load returns the sample id at once and decodes the sound asynchronously. The
				// priority is 1.
				soundIds.put(type, soundPool.load(ctx, type.getRawResId(), 1));
			}
		}
	}

	/**
	 * A track that is already playing goes on; another track replaces the current one.
	 */
	public synchronized void playSound(SoundType type) {
		if (type.isEffect()) {
			// Full volume on both channels, priority 1, loop count 0 (play once) and normal rate.
			soundPool.play(soundIds.get(type), 1f, 1f, 1, 0, 1f);
		} else if (type != backgroundType) {
			// Passing backgroundType always matches the current track, so any track that is
			// playing is stopped and released before the new one is created.
			stopBackground(backgroundType);
			// create returns null when the resource cannot be played
			background = MediaPlayer.create(context, type.getRawResId());
			if (background != null) {
				backgroundType = type;
				background.setLooping(true);
				background.start();
			}
		}
	}

	/**
	 * Stops the background track only if it is the one given.
	 */
	public synchronized void stopBackground(SoundType type) {
		// A type other than the current track leaves the player alone. When nothing is playing,
		// background is null and nothing happens.
		if (background != null && type == backgroundType) {
			background.stop();
			background.release();
			background = null;
			backgroundType = null;
		}
	}

	public synchronized void stopAll() {
		stopBackground(backgroundType);
		// The background player is released rather than paused, so a later playSound of that track
		// starts it from the beginning. autoPause pauses only the effect streams.
		soundPool.autoPause();
	}
}
