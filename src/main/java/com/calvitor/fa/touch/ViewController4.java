/*
 * Dispatches single-pointer touches: down, move and up go to the inherited drag handlers.
 * Pointer-down and pointer-up are not routed, so pinch zoom is never entered from here. spacing
 * returns 0, and midPoint takes the first pointer's position.
 */
package com.calvitor.fa.touch;

import android.view.MotionEvent;

import com.calvitor.fa.math.Vector2f;

public class ViewController4 extends ViewController
{

    @Override
    public void onTouch(MotionEvent pMotionEvent)
    {
        switch (pMotionEvent.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            onActionDown(pMotionEvent);
            break;
        case MotionEvent.ACTION_MOVE:
            onActionMove(pMotionEvent);
            break;
        case MotionEvent.ACTION_UP:
            onActionUp(pMotionEvent);
            break;
        }
    }

    @Override
    protected float spacing(MotionEvent pMotionEvent)
    {
        return 0;
    }

    @Override
    protected void midPoint(Vector2f mid, MotionEvent pMotionEvent)
    {
        mid.set(pMotionEvent.getX(), pMotionEvent.getY());
    }

}
