/*
 * Game clock that advances only while unpaused and counts frames per second; updateTime is called
 * once per rendered frame, pause and resume stop and restart it, and stop makes the next
 * updateTime restart game time from zero.
 */
package com.calvitor.fa.base;

import android.util.Log;

public abstract class BaseGame {

	private boolean _isGameStarted = false;
	private boolean _isGamePaused;
	private long _prevMark;
	private long _totalGameTime;
	private long _lastGameTime;

	public synchronized void updateTime() {
		long nowGameTime;

		// The first call after creation or stop sets the real-time mark and zeroes game time.
		if (!_isGameStarted) {
			_prevMark = System.currentTimeMillis();
			_totalGameTime = 0;
			_isGameStarted = true;
		}

		if (!_isGamePaused) {
			_lastGameTime = _totalGameTime;
			final long nowRealTime = System.currentTimeMillis();
			final long lastSpan = nowRealTime - _prevMark;

			nowGameTime = _totalGameTime + lastSpan;

			_totalGameTime = nowGameTime;
			_prevMark = nowRealTime;

			// Each time more than 1000 ms of game time has passed, the frames counted since then
			// become fps; 58 updates before crossing 1000 ms gives 58.
			if (_totalGameTime - frameStart > 1000) {
				fps = frames;
				frames = 0;
				frameStart = _totalGameTime;
				if (_isPrintFPS) {
				Log.e("sdaf", "FPS: " + fps);
				}
			}
			frames++;
		}
	}

	private boolean _isPrintFPS = false;

	protected abstract void updateModel();

	public synchronized boolean isPaused() {
		return _isGamePaused;
	}

	public synchronized void pause() {
		_isGamePaused = true;
	}

	public synchronized void resume() {
		_isGamePaused = false;
		_prevMark = System.currentTimeMillis();
	}

	/**
	 * Always returns false.
	 */
	public synchronized boolean stop() {
		_isGameStarted = false;
		return _isGameStarted;
	}

	public long getGameTime() {
		return (_totalGameTime >= 0) ? _totalGameTime : 0;
	}

	/**
	 * Game time added by the most recent unpaused updateTime; while paused it keeps the last
	 * value.
	 */
	public long getLastSpanTime() {
		long span = (_totalGameTime - _lastGameTime);
		if (span < 0) {
			span = 0;
		}
		return span;
	}
	private long frameStart = 0;
	private int frames;
	private int fps;

	public int getFramesPerSecond() {
		return fps;
	}
}
