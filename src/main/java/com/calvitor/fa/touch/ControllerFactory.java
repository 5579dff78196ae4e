package com.calvitor.fa.touch;

public class ControllerFactory {

	/**
	 * A new controller on each call. ViewController4 is the only concrete ViewController.
	 */
	public static ViewController get() {
		return new ViewController4();
	}
}
