/*
 * Per-frame update hook taking a time value, implemented by hero and weapon controllers.
 */
package com.calvitor.fa.application.map.sprite.controller;

public interface IController {
	public void update(long time);
}
