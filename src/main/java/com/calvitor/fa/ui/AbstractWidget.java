/*
 * Base for touchable, layout-aware scene nodes: it keeps an optional touch rectangle for hit
 * tests, tracks a per-widget touch state, and routes touch input down the widget tree.
 * onTouchEvent turns each MotionEvent action plus a hit test into a WidgetTouchState, notifies the
 * registered ITouchListener objects through emitWidgetTouchEvent, then passes the event to child
 * widgets via dispatchTouchEvent, which converts coordinates into each child's local space. layout
 * and resize walk the same child list recursively, and both require the widget to already have a
 * parent. WidgetTouchEvent instances come from a pool and are returned with releaseTemp.
 */
package com.calvitor.fa.ui;

import android.view.MotionEvent;

import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.layout.ILayout;
import com.calvitor.fa.util.ObjectPool;

import java.util.ArrayList;

public abstract class AbstractWidget extends SceneNode implements ILayout {

    protected boolean touchable = true;
    /**
     * Optional hit area in the widget's local coordinates; while it is null, hit falls back to the
     * inherited test.
     */
    protected Rectangle touchRect;
    protected WidgetState state = WidgetState.DEFAULT;
    /**
     * Last touch state; it starts at TOUCH_CANCLE, so the first ACTION_DOWN always counts as a
     * state change.
     */
    protected WidgetTouchState touchState = WidgetTouchState.TOUCH_CANCLE;
    /**
     * Created lazily by addOnTouchListener; listeners are notified in the order they were added.
     */
    protected ArrayList<ITouchListener> _onTouchListeners;

    /**
     * Centres a boundWidth x boundHeight touch rectangle on the widget. Example: a 100x40 widget
     * with bounds 120x60 gets the rectangle at (-10, -10), reaching 10 units past each edge.
     */
    public void modifyTouchArea(float boundWidth, float boundHeight) {
        if (touchRect == null)
            touchRect = new Rectangle();
        float width = getWidth();
        float height = getHeight();
        touchRect.set((width - boundWidth) / 2.0f, (height - boundHeight) / 2.0f, boundWidth, boundHeight);
    }

    /**
     * Aligns the touch rectangle with the widget's right edge and centres it vertically, so any
     * extra width extends to the left. Example: width 100 and boundWidth 140 give x = -40.
     */
    public void modifyTouchAreaAppendLeft(float boundWidth, float boundHeight) {
        if (touchRect == null)
            touchRect = new Rectangle();
        float width = getWidth();
        float height = getHeight();
        touchRect.set(width - boundWidth, (height - boundHeight) / 2.0f, boundWidth, boundHeight);
    }

    /**
     * Grows the touch area by the given totals, split evenly on both sides: add_width 20 on a
     * 100-wide widget gives a 120-wide area starting at x = -10.
     */
    public void modifyTouchAreaWithAdditionalValue(float add_width, float add_height) {
        modifyTouchArea(getWidth() + add_width, getHeight() + add_height);
    }

    @Override
    protected void handleWidthHeightChange() {
        super.handleWidthHeightChange();
        if (touchRect != null) {

            float width = touchRect.width;
            float height = touchRect.height;
            touchRect.setXY((getWidth() - width) / 2.0f, (getHeight() - height) / 2.0f);
        }
    }

    @Override
    public boolean hit(float x, float y) {
        if (!_visible) return false;
        if (touchRect != null)
            return touchRect.contains(x, y);
        else
            return super.hit(x, y);
    }

    public static enum WidgetState {
        DEFAULT, PRESSED, SELECTED, DISABLED
    }

    public WidgetState getState() {
        return state;
    }

    public boolean isTouchable() {
        return touchable;
    }

    /**
     * Setter despite its name. When false, onTouchEvent ignores the event entirely, including
     * dispatch to children.
     */
    public void isTouchable(boolean state) {
        touchable = state;
    }

    @Override
    public void layout() {
        if (_parent == null)
            throw new RuntimeException("You should add it to scene tree before it can be layout");
        dispatchLayout();
        layoutSelf();
    }

    protected void layoutSelf() {
    }

    /**
     * Only AbstractWidget children are visited; other scene nodes are skipped.
     */
    protected void dispatchLayout() {

        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            FlatNode child = getChild(i);
            if (child instanceof AbstractWidget) {
                ((AbstractWidget) child).layout();
            }
        }
    }

    @Override
    public void resize() {
        if (_parent == null)
            throw new RuntimeException("You should add it to scene tree before it can be layout");
        resizeSelf();
        dispatchResize();
    }

    protected void resizeSelf() {
    }

    protected void dispatchResize() {

        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            FlatNode child = getChild(i);
            if (child instanceof AbstractWidget) {
                ((AbstractWidget) child).resize();
            }
        }
    }

    /**
     * Carries a touch in the receiving widget's local coordinates (currentX, currentY) alongside
     * the raw MotionEvent. The screen getters, getAction and toString all need motionEvent to be
     * set.
     */
    public static class WidgetTouchEvent {

        public AbstractWidget target;
        public float currentX, currentY;
        public MotionEvent motionEvent;

        public float getScreenX() {
            return motionEvent.getX();
        }

        public float getScreenY() {
            return motionEvent.getY();
        }

        public int getAction() {
            return motionEvent.getAction();
        }

        public MotionEvent getMotionEvent() {
            return motionEvent;
        }

        public void setMotionEvent(MotionEvent event) {
            motionEvent = event;
        }

        private static class EventPool extends ObjectPool {

            @Override
            public Object createInstance() {
                return new WidgetTouchEvent();
            }

        }

        /**
         * Shared pool; every getTemp should be matched by a releaseTemp once the event is no
         * longer used.
         */
        private static EventPool pool = new EventPool();

        public static WidgetTouchEvent getTemp() {
            return (WidgetTouchEvent) pool.pop();
        }

        /**
         * Takes a pooled event and copies all four fields from copy. The MotionEvent reference is
         * shared, not duplicated.
         */
        public static WidgetTouchEvent getTemp(WidgetTouchEvent copy) {
            WidgetTouchEvent result = getTemp();
            result.target = copy.target;
            result.currentX = copy.currentX;
            result.currentY = copy.currentY;
            result.motionEvent = copy.motionEvent;
            return result;
        }

        public static void releaseTemp(WidgetTouchEvent event) {
            pool.push(event);
        }

        public String toString() {
            return "{screen = [" + getScreenX() + ", " + getScreenY() + "], current = [" + currentX + ", " + currentY
                + "] event = " + motionEvent + " }";
        }

    }

    /**
     * Turns the action into a new touch state: down, up and move each become INSIDE or OUTSIDE by
     * a hit test, and cancel becomes TOUCH_CANCLE. Any other action keeps the old state, so
     * listeners still get the callback for the current state but no state-change call. Returns
     * true if a listener's onTouchDown or any child handled the event.
     */
    protected boolean onTouchEvent(WidgetTouchEvent e) {
        boolean isHandle = false;
        if (touchable && isVisible()) {
            float currentX = e.currentX;
            float currentY = e.currentY;
            WidgetTouchState oldState = touchState;
            WidgetTouchState newState = touchState;
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (hit(currentX, currentY)) {
                    newState = WidgetTouchState.TOUCH_DOWN_INSIDE;
                } else
                    newState = WidgetTouchState.TOUCH_DOWN_OUTSIDE;
                break;
            case MotionEvent.ACTION_UP:
                if (hit(currentX, currentY)) {
                    newState = WidgetTouchState.TOUCHUP_INSIDE;
                } else
                    newState = WidgetTouchState.TOUCHUP_OUTSIDE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (hit(currentX, currentY)) {
                    newState = WidgetTouchState.MOVE_INSIDE;
                } else
                    newState = WidgetTouchState.MOVE_OUTSIDE;
                break;
            case MotionEvent.ACTION_CANCEL:
                newState = WidgetTouchState.TOUCH_CANCLE;
                break;
            default:
                break;
            }
            // Listeners run before children. touchState is updated only after they return, so
            // during the callbacks the field still holds the previous state.
            isHandle = emitWidgetTouchEvent(oldState, newState, e);
            touchState = newState;
            // dispatch to child widgets
            boolean b1 = dispatchTouchEvent(e);
            if (b1)
                isHandle = true;
        }

        return isHandle;
    }

    static public enum WidgetTouchState {
        TOUCH_DOWN_INSIDE, TOUCH_DOWN_OUTSIDE, MOVE_INSIDE, MOVE_OUTSIDE, TOUCHUP_INSIDE, TOUCHUP_OUTSIDE, TOUCH_CANCLE
    }

    /**
     * Callbacks fired by emitWidgetTouchEvent; target is the widget whose touch state is being
     * reported.
     */
    public static interface ITouchListener {
        // onTouch events
        public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget target);

        public boolean onTouchDownOutSide(WidgetTouchEvent event, AbstractWidget target);

        public boolean onTouchMoveInside(WidgetTouchEvent event, AbstractWidget target);

        public boolean onTouchMoveOutside(WidgetTouchEvent event, AbstractWidget target);

        public boolean onTouchMoveEnter(WidgetTouchEvent event, AbstractWidget target);

        public boolean onTouchMoveOut(WidgetTouchEvent event, AbstractWidget target);

        public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget target);

        public boolean onTouchUpOutside(WidgetTouchEvent event, AbstractWidget target);

        public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget target);

        public boolean onTouchStateChange(WidgetTouchState oldState, WidgetTouchState newState, WidgetTouchEvent event,
                                          AbstractWidget target);
    }

    /**
     * No-op implementation that returns false everywhere, so subclasses override only the
     * callbacks they need.
     */
    public static class BaseTouchListener implements ITouchListener {

        protected AbstractWidget eventSource;

        public BaseTouchListener(AbstractWidget source) {
            eventSource = source;
        }

        public BaseTouchListener() {
        }

        @Override
        public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget target) {
            return false;
        }

        @Override
        public boolean onTouchMoveInside(WidgetTouchEvent event, AbstractWidget target) {
            return false;
        }

        @Override
        public boolean onTouchMoveOutside(WidgetTouchEvent event, AbstractWidget target) {
            return false;
        }

        @Override
        public boolean onTouchMoveEnter(WidgetTouchEvent event, AbstractWidget target) {
            return false;
        }

        @Override
        public boolean onTouchMoveOut(WidgetTouchEvent event, AbstractWidget target) {
            return false;
        }

        @Override
        public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget target) {
            return false;
        }

        @Override
        public boolean onTouchUpOutside(WidgetTouchEvent event, AbstractWidget target) {
            return false;
        }

        @Override
        public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget target) {
            return false;
        }

        @Override
        public boolean onTouchDownOutSide(WidgetTouchEvent event, AbstractWidget target) {
            return false;
        }

        @Override
        public boolean onTouchStateChange(WidgetTouchState oldState, WidgetTouchState newState, WidgetTouchEvent event,
                                          AbstractWidget target) {
            return false;
        }

    }

    /**
     * Offers the event to child widgets from the last child to the first, and stops at the first
     * one whose onTouchEvent returns true.
     */
    protected boolean dispatchTouchEvent(WidgetTouchEvent touchEvent) {
        // The parent-space coordinates are saved first because each child conversion overwrites
        // the event's currentX and currentY.
        float currentX = touchEvent.currentX;
        float currentY = touchEvent.currentY;
        // Temporary vector taken from a pool. It is released after the loop on every path, since
        // break only leaves the loop.
        Vector2f point2 = Vector2f.getTemp();
        int size = getChildCount();
        boolean handle = false;

        for (int i = size - 1; i >= 0; i--) {
            FlatNode child = getChild(i);
            if (child instanceof AbstractWidget) {
                AbstractWidget widget = (AbstractWidget) child;
                widget.convertParentToLocalSpace(currentX, currentY, point2);
                touchEvent.currentX = point2.x;
                touchEvent.currentY = point2.y;
                if (widget.onTouchEvent(touchEvent)) {
                    handle = true;
                    break;
                }
            }
        }
        Vector2f.releaseTemp(point2);

        return handle;
    }

    public void addOnTouchListener(ITouchListener l) {
        if (_onTouchListeners == null)
            _onTouchListeners = new ArrayList<ITouchListener>();
        _onTouchListeners.add(l);
    }

    /**
     * For each listener, calls onTouchStateChange when the state changed, then the callback for
     * the new state. Enter and out fire only between MOVE_OUTSIDE and MOVE_INSIDE. For example,
     * MOVE_OUTSIDE to MOVE_INSIDE calls onTouchStateChange, onTouchMoveInside, then
     * onTouchMoveEnter, while TOUCH_DOWN_OUTSIDE to MOVE_INSIDE fires no enter.
     */
    protected boolean emitWidgetTouchEvent(WidgetTouchState oldState, WidgetTouchState newState,
                                           WidgetTouchEvent event) {
        boolean result = false;
        if (_onTouchListeners == null) {}
        else {
            int size = _onTouchListeners.size();
            for (int i = 0; i < size; i++) {
                ITouchListener l = _onTouchListeners.get(i);
                boolean lr = false;
                if (oldState != newState) {
                    l.onTouchStateChange(oldState, newState, event, this);
                }
                // Only the onTouchDown result is stored in lr, so the method returns true only
                // when some listener accepted a down inside; the results of the other callbacks
                // are ignored.
                switch (newState) {
                case TOUCH_DOWN_INSIDE:
                    lr = l.onTouchDown(event, this);
                    break;
                case TOUCH_DOWN_OUTSIDE:
                    l.onTouchDownOutSide(event, this);
                    break;
                case MOVE_INSIDE:
                    l.onTouchMoveInside(event, this);
                    if (oldState == WidgetTouchState.MOVE_OUTSIDE) {
                        l.onTouchMoveEnter(event, this);
                    }
                    break;
                case MOVE_OUTSIDE:
                    l.onTouchMoveOutside(event, this);
                    if (oldState == WidgetTouchState.MOVE_INSIDE) {
                        l.onTouchMoveOut(event, this);
                    }
                    break;
                case TOUCHUP_INSIDE:
                    l.onTouchUpInside(event, this);
                    break;
                case TOUCHUP_OUTSIDE:
                    l.onTouchUpOutside(event, this);
                    break;
                case TOUCH_CANCLE:
                    l.onTouchCancle(event, this);
                    break;
                default:
                    break;
                }
                if (lr)
                    result = true;
            }
        }
        return result;
    }

}
