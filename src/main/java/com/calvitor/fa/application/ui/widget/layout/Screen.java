/*
 * Describes screen sizes with a fixed orientation and checks a device size against an exclusion
 * list. Presets are stored portrait, with the narrow side as width. isSupported stores the device
 * size in CURRENT_SCREEN, oriented by its landscape flag, and compares it with each excluded size
 * regardless of orientation.
 */
package com.calvitor.fa.application.ui.widget.layout;

public class Screen {
	// QVGA
	public static final Screen QVGA = new Screen(240, 320);
	// WQVGA
	public static final Screen WQVGA = new Screen(240, 400);
	// HVGA
	public static final Screen HVGA = new Screen(320, 480);
	// WVGA
	public static final Screen WVGA = new Screen(480, 800);
	// WVGA
	public static final Screen WVGA854 = new Screen(480, 854);
	// WSVGA
	public static final Screen WSVGA = new Screen(600, 1024);
	// WXGA
	public static final Screen WXGA = new Screen(800, 1200);

	public static final Screen WQVGA432 = new Screen(240, 432);

	/**
	 * Sizes listed here make isSupported return false; while the array is empty, every size is
	 * reported as supported.
	 */
	public static final Screen[] _excluded = {
	};

	/**
	 * Set as a side effect of each isSupported call and null before the first one.
	 */
	public static Screen CURRENT_SCREEN;

	private int _width;

	private int _height;

	private Screen(int width, int height) {
		this(width, height, false);
	}

	/**
	 * Landscape puts the larger side in width and portrait puts it in height. (480, 800, true)
	 * stores 800×480, and the same arguments with false store 480×800.
	 */
	private Screen(int width, int height, boolean isLandscape) {
		if (isLandscape) {
			_width = Math.max(width, height);
			_height = Math.min(width, height);
		} else {
			_width = Math.min(width, height);
			_height = Math.max(width, height);

		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (!(o instanceof Screen)) {
			return false;
		}

		// Compares the smaller and larger sides, so 800×480 equals 480×800 whichever orientation
		// built them.
		Screen screen = (Screen) o;
		int min1 = Math.min(_width, _height);
		int min2 = Math.min(screen._width, screen._height);
		int max1 = Math.max(_width, _height);
		int max2 = Math.max(screen._width, screen._height);

		return (min1 == min2) && (max1 == max2);
	}

	public static boolean isSupported(int width, int height, boolean isLandscape) {
		CURRENT_SCREEN = new Screen(width, height, isLandscape);
		for (Screen s : _excluded) {
			if (s.equals(CURRENT_SCREEN)) {
				return false;
			}
		}
		return true;
	}

	public int getWidth() {
		return _width;
	}

	public int getHeight() {
		return _height;
	}
}
