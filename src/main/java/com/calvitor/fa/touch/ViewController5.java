/*
 * Takes over the two multi-touch event types and passes every other touch event to
 * ViewController4. It also overrides the spacing and midpoint hooks with values measured between
 * the first two pointers.
 */
package com.calvitor.fa.touch;

import android.view.MotionEvent;

import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Vector2f;

/**
 * Adds multi-touch (SDK 5 and later) to the single-pointer panning: a second pointer going down
 * starts a pinch zoom measured between pointers 0 and 1, until a pointer goes up.
 */
public class ViewController5 extends ViewController4
{

    @Override
    public void onTouch(MotionEvent pMotionEvent)
    {
        // ACTION_MASK removes the pointer index that getAction packs above the action code.
        // Without it, a second finger's POINTER_DOWN would match no case.
        switch (pMotionEvent.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_POINTER_DOWN:
            onActionPointerDown(pMotionEvent);
            break;
        case MotionEvent.ACTION_POINTER_UP:
            onActionPointerUp();
            break;
        default:
            // DOWN, MOVE, UP and CANCEL all reach the single-pointer handling unchanged.
            super.onTouch(pMotionEvent);
            break;
        }
    }

    @Override
    protected float spacing(MotionEvent pMotionEvent)
    {
        // Uses pointer indexes 0 and 1 whatever their ids. For example, (100, 0) and (130, 40)
        // give sqrt(900 + 1600) = 50.
        float x = pMotionEvent.getX(0) - pMotionEvent.getX(1);
        float y = pMotionEvent.getY(0) - pMotionEvent.getY(1);
        return FastMath.sqrt(x * x + y * y);
    }

    @Override
    protected void midPoint(Vector2f mid, MotionEvent pMotionEvent)
    {
        // For example, (100, 0) and (130, 40) give a midpoint of (115, 20).
        mid.set((pMotionEvent.getX(0) + pMotionEvent.getX(1)) / 2, (pMotionEvent.getY(0) + pMotionEvent.getY(1)) / 2);
    }

}
