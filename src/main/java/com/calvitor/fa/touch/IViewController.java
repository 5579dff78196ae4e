/*
 * Receives raw Android MotionEvents so an implementation can steer the camera.
 */
package com.calvitor.fa.touch;

import android.view.MotionEvent;

public interface IViewController
{
    public void onTouch(MotionEvent pMotionEvent);
}
