/*
 * Turns touch input into camera panning and pinch zoom, and also drives scripted camera motion:
 * tweened moves and zooms, a fading shake, and following scene nodes. Subclasses decode
 * MotionEvents and call the protected onAction handlers. Those handlers set a MoveMode, move the
 * VirtualCamera taken from the PlayStage, and notify an optional IViewControllerListener. A
 * per-frame update keeps the view inside the map rectangle, tracks the follow target and advances
 * any shake. setStage must run first, because every camera operation reads the camera it stores.
 */
package com.calvitor.fa.touch;

import android.view.MotionEvent;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quad;

import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.camera.VirtualCamera;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.SceneNode;

import java.util.ArrayList;

public abstract class ViewController implements IViewController
{

    private VirtualCamera camera;

    private PlayStage stage;

    /**
     * Bounds applied by checkZoom to pinch zooming only; both are 0 until setZoomRange is called,
     * so that call must come before any pinch input.
     */
    private float mapZoomMax;
    private float mapZoomMin;

    /**
     * Implements every callback as a no-op, so a caller can subclass it and override only the
     * events it needs.
     */
    public static class BaseViewControllerListener implements IViewControllerListener
    {

        @Override
        public void onViewZoomStart()
        {
        }

        @Override
        public void onViewZoom(float zoomFactor, float scale)
        {
        }

        @Override
        public void onViewZoomStop()
        {
        }

        @Override
        public void onViewDragStart()
        {
        }

        @Override
        public void onViewDrag(Vector2f PrevPos, Vector2f currPos)
        {
        }

        @Override
        public void onViewDragStop()
        {
        }

    }

    public interface IViewControllerListener
    {
        public void onViewZoomStart();

        public void onViewZoom(float zoomFactor, float scale);

        public void onViewZoomStop();

        public void onViewDragStart();

        public void onViewDrag(Vector2f PrevPos, Vector2f currPos);

        public void onViewDragStop();
    }

    public interface ICameraAutoMoveListener
    {
        public void onCameraMoveStop();
    }

    /**
     * Tween Engine accessor over the camera eye and scale. The int constants are the tween types
     * passed to Tween.to, and getValues returns how many floats it wrote: 2 for POSITION_XY,
     * otherwise 1.
     */
    public static class CameraAccessor implements TweenAccessor<VirtualCamera>
    {
        public static final int POSITION_X = 1;
        public static final int POSITION_Y = 2;
        public static final int POSITION_XY = 3;
        public static final int ZOOM = 4;

        @Override
        public int getValues(VirtualCamera target, int tweenType, float[] returnValues)
        {
            switch (tweenType)
            {
            case POSITION_X:
                returnValues[0] = target.getEyeX();
                return 1;
            case POSITION_Y:
                returnValues[0] = target.getEyeY();
                return 1;
            case POSITION_XY:
                returnValues[0] = target.getEyeX();
                returnValues[1] = target.getEyeY();
                return 2;
            case ZOOM:
                returnValues[0] = target.getScale();
                return 1;
            default:
                assert false;
                return -1;
            }
        }

        @Override
        public void setValues(VirtualCamera target, int tweenType, float[] newValues)
        {
            switch (tweenType)
            {
            case POSITION_X:
                target.setEyeX(newValues[0]);
                break;
            case POSITION_Y:
                target.setEyeY(newValues[0]);
                break;
            case POSITION_XY:
                target.setEyeX(newValues[0]);
                target.setEyeY(newValues[1]);
                break;
            case ZOOM:
                target.setScale(newValues[0]);
                break;
            default:
                assert false;
                break;
            }
        }

    }

    /**
     * Optional; each notification is guarded by a null check, so leaving it null silences gesture
     * callbacks.
     */
    private IViewControllerListener _listener;

    public void setListener(IViewControllerListener listener)
    {
        _listener = listener;
    }

    /**
     * Notified only when a moveCameraTo tween ends.
     */
    private ICameraAutoMoveListener _cameraListener;

    public void setCameraMoveListener(ICameraAutoMoveListener listener)
    {
        _cameraListener = listener;
    }

    /**
     * mode
     */
    private enum MoveMode
    {
        /**
         * SHAKE shares the single mode field with the touch gestures. A new touch or a reset
         * therefore ends a running shake, and a shake started mid-gesture replaces that gesture's
         * mode.
         */
        NONE, DRAG, ZOOM, SHAKE
    };

    /**
     * mode
     */
    private MoveMode mode = MoveMode.NONE;

    /**
     * Must be called before any touch or update, because stage and camera stay null until then.
     */
    public void setStage(PlayStage stage)
    {
        this.stage = stage;
        this.camera = stage.getCamera();
    }

    private float _mapWidth;
    private float _mapHeight;

    /**
     * Map extent used by checkIfOut to clamp the camera and by shakeCamera to scale the shake;
     * both stay 0 until set.
     */
    public void setMapSize(float mapWidth, float mapHeight)
    {
        this._mapWidth = mapWidth;
        this._mapHeight = mapHeight;
    }

    public void setZoomRange(float minZoom, float maxZoom)
    {
        mapZoomMin = minZoom;
        mapZoomMax = maxZoom;
    }

    public float getZoomMin()
    {
        return mapZoomMin;
    }

    public float getZoomMax()
    {
        return mapZoomMax;
    }

    public VirtualCamera getCamera()
    {
        return camera;
    }

    public float getCurrZoom()
    {
        return camera.getScale();
    }

    public void setCurrZoom(float zoom)
    {
        camera.setScale(zoom);
    }

    /**
     * Finger spread, in the units returned by spacing, at or below which a pinch reading is
     * ignored.
     */
    private static final float TRIGGER_PINCHZOOM_MINIMUM_DISTANCE_DEFAULT = 10.0f;

    /**
     * Screen-space points of the previous and latest drag samples; onViewDrag converts them to
     * world space.
     */
    private Vector2f _prevLocation = new Vector2f();
    private Vector2f _currentLocation = new Vector2f();
    // the middle point
    private Vector2f _mid = new Vector2f();

    /**
     * pinch zoom factor
     */
    private float _oldDist = 1f;
    /**
     * Spreads at the last and the current move. Their ratio is the zoom factor, so each move
     * scales relative to the previous move rather than to the gesture start.
     */
    private float _newDist = 1f;

    /**
     * Multiplies the scale by the factor, clamps it into [mapZoomMin, mapZoomMax], then re-clamps
     * the position because a new scale changes the visible extent. Example: scale 2.0, factor 1.2
     * and max 2.2 give 2.4, clamped to 2.2.
     */
    private void onViewZoom(final float zoomFactor)
    {
        float newScale = camera.getScale() * zoomFactor;
        newScale = checkZoom(newScale);
        camera.setScale(newScale);
        checkIfOut();
    }

    /**
     * Pans by the world-space distance the finger moved, subtracting it from the eye so the map
     * follows the finger. Both points go through the stage's screen-to-OpenGL conversion, so the
     * step respects the current zoom. The three pooled vectors must be released after use.
     */
    private void onViewDrag(final Vector2f prevPos, final Vector2f newPos)
    {
        Vector2f _prevLocglPos = Vector2f.getTemp();
        Vector2f _currentLocglPos = Vector2f.getTemp();
        stage.getOpenglPosition(prevPos, _prevLocglPos);
        stage.getOpenglPosition(newPos, _currentLocglPos);
        Vector2f diff = Vector2f.getTemp();
        _currentLocglPos.subtract(_prevLocglPos, diff);
        float xPos = camera.getEyeX() - diff.x;
        float yPos = camera.getEyeY() - diff.y;
        camera.setEye(xPos, yPos);
        Vector2f.releaseTemp(diff);
        Vector2f.releaseTemp(_currentLocglPos);
        Vector2f.releaseTemp(_prevLocglPos);

        // Clamp after the move so a drag cannot pull the view past the map edge.
        checkIfOut();
    }

    /**
     * Starts a drag. Prev and current both begin at the down point, so the first move yields only
     * the motion made since the touch.
     */
    protected void onActionDown(MotionEvent pMotionEvent)
    {
        // PAN START
        _prevLocation.set(pMotionEvent.getX(), pMotionEvent.getY());
        _currentLocation.set(_prevLocation);

        mode = MoveMode.DRAG;

        if (_listener != null)
        {
            _listener.onViewDragStart();
        }
    }

    /**
     * A second finger switches to zoom. _newDist is set equal to _oldDist so the first move
     * computes its factor from a fresh baseline. The mode becomes ZOOM even when the spread is at
     * or under the threshold; only the midpoint capture is skipped then.
     */
    protected void onActionPointerDown(MotionEvent pMotionEvent)
    {
        _oldDist = spacing(pMotionEvent);
        _newDist = _oldDist;
        if (_oldDist > TRIGGER_PINCHZOOM_MINIMUM_DISTANCE_DEFAULT)
        {
            midPoint(_mid, pMotionEvent);
        }

        mode = MoveMode.ZOOM;

        if (_listener != null)
        {
            _listener.onViewZoomStart();
        }
    }

    protected void onActionMove(final MotionEvent pMotionEvent)
    {
        // Shift the sample window one step, then notify the listener before moving the camera.
        if (mode == MoveMode.DRAG)
        {
            _prevLocation.set(_currentLocation);
            _currentLocation.set(pMotionEvent.getX(), pMotionEvent.getY());
            if (_listener != null)
            {
                _listener.onViewDrag(_prevLocation, _currentLocation);
            }

            onViewDrag(_prevLocation, _currentLocation);

        }
        else if (mode == MoveMode.ZOOM)
        {
            // Zoom continues only while two fingers remain. Dropping to one ends the gesture
            // through reset, and later moves do nothing until a new down event.
            if (hasTwoOrMorePointers(pMotionEvent))
            {
                /*
                 * Calculate the distance of the two touch-points
                 * from each other (pinch-zoom).
                 */
                _newDist = spacing(pMotionEvent);
                // Readings at or under the threshold skip zooming but still become the new
                // baseline below. Example: old 100 and new 120 give factor 1.2.
                if (_newDist > TRIGGER_PINCHZOOM_MINIMUM_DISTANCE_DEFAULT)
                {
                    onViewZoom(getZoomFactor());
                    if (_listener != null)
                    {
                        // getZoomFactor is evaluated again with the same distances, so the
                        // listener receives the factor just applied together with the already
                        // clamped scale.
                        _listener.onViewZoom(getZoomFactor(), getCurrZoom());
                    }
                }
                _oldDist = _newDist;
            }
            else
            {
                reset();
            }
        }

    }

    /**
     * Distance between the touch points driving pinch zoom; the result is compared with the
     * threshold and divided into zoom factors.
     */
    protected abstract float spacing(MotionEvent pMotionEvent);

    /**
     * Writes the pinch centre into mid; it is called only when the spread exceeds the threshold.
     */
    protected abstract void midPoint(Vector2f mid, MotionEvent pMotionEvent);

    protected void onActionPointerUp()
    {
        reset();
    }

    protected void onActionUp(final MotionEvent pMotionEvent)
    {
        reset();
    }

    /**
     * Ends whichever gesture is active and sends the matching stop callback; NONE and SHAKE send
     * none. Calling it during a shake stops the shake.
     */
    public void reset()
    {
        if (mode == MoveMode.ZOOM)
        {
            if (_listener != null)
            {
                _listener.onViewZoomStop();
            }
        }
        else if (mode == MoveMode.DRAG)
        {
            if (_listener != null)
            {
                _listener.onViewDragStop();
            }
        }

        mode = MoveMode.NONE;
    }

    /**
     * A non-positive baseline yields 0, which onViewZoom then clamps up to mapZoomMin.
     */
    private float getZoomFactor()
    {
        return _oldDist > 0 ? _newDist / _oldDist : 0;
    }

    private boolean hasTwoOrMorePointers(final MotionEvent pMotionEvent)
    {
        return pMotionEvent.getPointerCount() >= 2;
    }

    /**
     * The argument is a camera scale, not a factor; it is clamped into [mapZoomMin, mapZoomMax].
     */
    private float checkZoom(float zoomFactor)
    {
        if (zoomFactor > mapZoomMax)
        {
            zoomFactor = mapZoomMax;
        }
        else if (zoomFactor < mapZoomMin)
        {
            zoomFactor = mapZoomMin;
        }
        return zoomFactor;
    }

    /**
     * Pushes the eye back so the visible rectangle stays inside [0, _mapWidth] x [0, _mapHeight].
     * Each axis fixes only one side, checking left before right and top before bottom. Example:
     * visible width 400 with left at -50 moves eye x to 200, putting left at 0.
     */
    private boolean checkIfOut()
    {
        if (camera.getLeft() < 0.0f)
        {
            camera.setEye(0.0f + camera.getVisibleWidth() / 2.0f, camera.getEyeY());
        }
        else if (camera.getRight() > _mapWidth)
        {
            camera.setEye(_mapWidth - camera.getVisibleWidth() / 2.0f, camera.getEyeY());
        }
        if (camera.getTop() > _mapHeight)
        {
            camera.setEye(camera.getEyeX(), _mapHeight - camera.getVisibleHeight() / 2.0f);
        }
        else if (camera.getBottom() < 0.0f)
        {
            camera.setEye(camera.getEyeX(), 0.0f + camera.getVisibleHeight() / 2.0f);
        }
        return false;
    }

    /**
     * Node tracked by update, where null disables following; nextFollowTarget is the node the
     * camera tweens to once the follow list runs out.
     */
    private SceneNode followTarget;
    private SceneNode nextFollowTarget;

    /**
     * Nodes followed in order; the camera moves on to the next one when the current one turns
     * invisible.
     */
    private ArrayList<SceneNode> followTargetList = new ArrayList<SceneNode>();
    private int currentFollowTargetIndex = 0;

    public void followTarget(SceneNode target)
    {
        followTarget = target;
    }

    /**
     * Appends the node and always points followTarget back at the head, without changing
     * currentFollowTargetIndex.
     */
    public void addFollowTargets(SceneNode target)
    {
        followTargetList.add(target);
        followTarget = followTargetList.get(0);
    }

    public void followTarget(SceneNode target, SceneNode nextNode)
    {
        followTarget = target;
        nextFollowTarget = nextNode;
    }

    public void setNextFollowTarget(SceneNode nextNode)
    {
        nextFollowTarget = nextNode;
    }

    /**
     * Stops following and empties the list; nextFollowTarget is kept.
     */
    public void resetCameraFollowTarget()
    {
        followTarget = null;
        followTargetList.clear();
        currentFollowTargetIndex = 0;
    }

    /**
     * Default move: duration 1.2 with no delay.
     */
    public void moveCameraTo(float x, float y)
    {
        moveCameraTo(x, y, 1.2f, 0);
    }

    /**
     * Tweens the eye to (x, y) on HUB.tweenManager with Quad in-out easing, so it advances only as
     * that manager is updated. A positive delay wraps the tween in a timeline after a pause. The
     * callback fires on every trigger, but only END notifies the camera listener. Because update
     * clamps each frame, a target near the map edge ends up clamped.
     */
    public void moveCameraTo(float x, float y, float duration, float delay)
    {
        if (delay > 0)
        {
            Timeline.createSequence().pushPause(delay)
                    .push(Tween.to(camera, CameraAccessor.POSITION_XY, duration).target(x, y).ease(Quad.INOUT)
                            .setCallback(new TweenCallback() {
                                @Override
                                public void onEvent(int type, BaseTween<?> source)
                                {
                                    if (type == TweenCallback.END)
                                    {
                                        if (ViewController.this._cameraListener != null)
                                        {
                                            ViewController.this._cameraListener.onCameraMoveStop();
                                        }
                                    }
                                }
                            }).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);
        }
        else
        {
            Tween.to(camera, CameraAccessor.POSITION_XY, duration).target(x, y).ease(Quad.INOUT)
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source)
                        {
                            if (type == TweenCallback.END)
                            {
                                if (ViewController.this._cameraListener != null)
                                {
                                    ViewController.this._cameraListener.onCameraMoveStop();
                                }
                            }
                        }
                    }).setCallbackTriggers(TweenCallback.ANY).start(HUB.tweenManager);
        }
    }

    public void zoomCameraTo(float zoom)
    {
        // Tweens the scale directly, so the range from setZoomRange is not applied here.
        Tween.to(camera, CameraAccessor.ZOOM, 1.0f).target(zoom).start(HUB.tweenManager);
    }

    public void zoomCameraTo(float zoom, float duration)
    {
        Tween.to(camera, CameraAccessor.ZOOM, duration).target(zoom).start(HUB.tweenManager);
    }

    /**
     * A shake lasts SHAKE_TIME seconds; its full-strength amplitude is the map width divided by
     * SHAKE_RANGE_RATE.
     */
    private static final float SHAKE_TIME = 0.5f;
    private static final float SHAKE_RANGE_RATE = 80f;
    private float shakeLastTime;

    /**
     * Restarts the shake at full strength and replaces any gesture mode.
     */
    public void shake()
    {
        mode = MoveMode.SHAKE;
        shakeLastTime = SHAKE_TIME;
    }

    /**
     * Per-frame step, with dt in milliseconds since shakeCamera divides it by 1000. Clamping runs
     * before following, so the follow code sees a legal view, and again after it, so its move is
     * pulled back inside the map. The shake offset comes last and is clamped only on the next
     * call.
     */
    public void update(final long dt)
    {
        checkIfOut();

        if (followTarget != null)
        {
            followTargets();
        }

        checkIfOut();

        if (mode == MoveMode.SHAKE)
        {
            shakeCamera(dt);
        }
    }

    protected void shakeCamera(final long dt)
    {
        // Once the remaining time drops below zero, the shake ends without applying a final
        // offset.
        shakeLastTime -= ((float) dt / 1000.0f);
        if (shakeLastTime < 0)
        {
            mode = MoveMode.NONE;
            return;
        }

        // Amplitude fades linearly with the time left. Example: map width 1600 with 0.25 left
        // gives 0.25 / 0.5 * 20 = 10.
        int shakeRange = (int) (shakeLastTime / SHAKE_TIME * (_mapWidth / SHAKE_RANGE_RATE));

        // Picks a random sign per axis and a magnitude drawn from half to full amplitude.
        int offsetX = FastMath.nextRandomInt(0, 1) == 0 ? 1 : -1;
        offsetX *= FastMath.nextRandomInt(shakeRange / 2, shakeRange);
        int offsetY = FastMath.nextRandomInt(0, 1) == 0 ? 1 : -1;
        offsetY *= FastMath.nextRandomInt(shakeRange / 2, shakeRange);

        // Offsets add onto the current eye each frame; nothing restores the position held before
        // the shake.
        float cameraX = camera.getEyeX() + ((float) offsetX) / getCurrZoom();
        float cameraY = camera.getEyeY() + ((float) offsetY) / getCurrZoom();

        camera.setEye(cameraX, cameraY);
    }

    protected void followTargets()
    {
        // A visible HeroSprite is locked on directly, with the eye at its x and its y plus height.
        // Other nodes only nudge the camera when they leave the dead zone.
        if (followTarget.isVisible() == true)
        {
            if (followTarget instanceof HeroSprite)
            {
                camera.setEye(followTarget.getX(), followTarget.getY() + followTarget.getHeight());
            }
            else
            {
                adjustCamera(followTarget);
            }
        }
        else
        {
            // An invisible target advances the list. When none is left, following stops and, if
            // set, the camera tweens to nextFollowTarget's y plus height after a 1.2 delay over
            // 0.8. After followTarget(node) with an empty list, NEXT_INDEX 1 is not below size 0,
            // so it goes straight to that move.
            final int NEXT_INDEX = currentFollowTargetIndex + 1;
            if (followTargetList.size() > NEXT_INDEX)
            {
                followTarget = followTargetList.get(NEXT_INDEX);
                currentFollowTargetIndex = NEXT_INDEX;
            }
            else
            {
                resetCameraFollowTarget();
                if (nextFollowTarget != null)
                {
                    moveCameraTo(nextFollowTarget.getPostion().x,
                            nextFollowTarget.getPostion().y + nextFollowTarget.getHeight(), 0.8f, 1.2f);
                }
            }
        }
    }

    /**
     * Fractions of the visible width and height that form the central dead zone for targets other
     * than HeroSprite.
     */
    private float followPercentX = 0.65f;
    private float followPercentY = 0.8f;

    /**
     * Treats the node position as its centre and shifts the eye by however far the node's box
     * sticks out of the dead zone on each side. Example: visible width 1000 from left 0 gives a
     * zone of 175 to 825, and a node left edge at 150 moves the eye 25 left. A node larger than
     * the zone triggers both opposite shifts, which add up. Both pooled rectangles are released at
     * the end.
     */
    private void adjustCamera(SceneNode node)
    {
        Rectangle aabb = Rectangle.getTemp();
        aabb.set(node.getX() - node.getWidth() / 2.0f, node.getY() - node.getHeight() / 2.0f, node.getWidth(), node.getHeight());

        Rectangle cameraBoundBox = Rectangle.getTemp();

        calcFallowCameraAABB(followPercentX, followPercentY, cameraBoundBox);

        float x, y;
        if (!cameraBoundBox.contains(aabb))
        {
            if (cameraBoundBox.getLeft() > aabb.getLeft())
            {
                x = aabb.getLeft() - cameraBoundBox.getLeft();
                camera.setEyeX(camera.getEyeX() + x);
            }
            if (cameraBoundBox.getBottom() > aabb.getBottom())
            {
                y = aabb.getBottom() - cameraBoundBox.getBottom();
                camera.setEyeY(camera.getEyeY() + y);
            }
            if (cameraBoundBox.getRight() < aabb.getRight())
            {
                x = aabb.getRight() - cameraBoundBox.getRight();
                camera.setEyeX(camera.getEyeX() + x);
            }
            if (cameraBoundBox.getTop() < aabb.getTop())
            {
                y = aabb.getTop() - cameraBoundBox.getTop();
                camera.setEyeY(camera.getEyeY() + y);
            }

        }

        Rectangle.releaseTemp(cameraBoundBox);
        Rectangle.releaseTemp(aabb);
    }

    /**
     * Builds the dead zone centred in the view: each margin is (1 - percent) / 2 of the visible
     * extent, and the size is percent of it.
     */
    private void calcFallowCameraAABB(float percentX, float percentY, Rectangle result)
    {
        float cameraMinX = camera.getVisibleWidth() * (1 - percentX) / 2.0f;
        float cameraMinY = camera.getVisibleHeight() * (1 - percentY) / 2.0f;
        float cameraX = camera.getLeft() + cameraMinX;
        float cameraY = camera.getBottom() + cameraMinY;
        float w = camera.getVisibleWidth() * percentX;
        float h = camera.getVisibleHeight() * percentY;
        result.set(cameraX, cameraY, w, h);
    }
}
