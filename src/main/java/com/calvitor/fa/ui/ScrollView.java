/*
 * Implements a scrollable viewport widget that holds one child container and moves it along one or
 * both axes in response to touch. Each axis has an AxisData state machine (Stopped, Dragging,
 * Flicking, Backing) driven by the touch handlers. Touch down stops any motion and refreshes the
 * axis bounds from the container's layout extents. Touch move drags the container, with a
 * rubber-band effect past the bounds. Touch up either starts a decelerating FlipAnimation or calls
 * fixup, which springs back to a bound or grid cell through a BackAnimation. Each frame, update
 * advances the active animations and copies the axis values into the container's x and y, and
 * drawing is clipped to the widget by a scissor push and pop.
 */
package com.calvitor.fa.ui;

import android.util.FloatMath;
import android.view.MotionEvent;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;
import com.calvitor.fa.ui.utils.VelocityTracker;

import javax.microedition.khronos.opengles.GL10;

public class ScrollView extends AbstractWidget {
	public interface ScrollListener{
		public void onDragStarted();
		public void onDragEnded();
		public void onFlickStarted();
		public void onFlickEnded();
		public void onBackStarted();
		public void onBackEnded();
		public void onMovementStarted();
		public void onMovementEnded();
	}
	public enum MoveState{
		Stopped,Dragging,Flicking,Backing
	}
	public enum BoundsBehavior{
		StopAtGrids,
		StopAtBounds,
		DragOverBounds,
		DragAndOvershootBounds,  
	};
	
	public enum FlickableDirection{
		Horizontal,
		Vertical,
		All,
		Auto
	}
	
	public static class ScrollParam{
//	    小于这个速度值的不触发fling事件
	    protected float minimumFlickVelocity = 75;
//	    touch位移量小于这个阀值的不触发fling
	    protected float flickThreshold = 15.0f;
	    
	    /**
	     * Deceleration magnitude handed to every axis FlipAnimation; with velocity in units per
	     * second, a flick lasts velocity/flickDcc seconds.
	     */
	    protected float flickDcc = 600;
	    
	    protected FlickableDirection scrollType = FlickableDirection.Horizontal;
	    protected BoundsBehavior boundBehavior = BoundsBehavior.DragAndOvershootBounds;
	    /**
	     * Only read by fixup under StopAtGrids, where axisLength/gridCount gives the length of one
	     * cell.
	     */
	    protected int gridCount;
	    /**
	     * Grid constructor: the bound behavior is always forced to StopAtGrids.
	     */
	    public ScrollParam(FlickableDirection dir,float flickDcc,int gridCount){
	    	this.scrollType = dir;
	    	this.boundBehavior = BoundsBehavior.StopAtGrids;
	    	this.gridCount = gridCount;
	    	this.flickDcc = flickDcc;
	    }
	    /**
	     * gridCount is left at zero here, so this constructor suits the non-grid behaviors.
	     */
	    public ScrollParam(FlickableDirection dir,BoundsBehavior boundBehavior,float flickDcc){
	    	this.scrollType = dir;
	    	this.boundBehavior = boundBehavior;
	    	this.flickDcc = flickDcc;
	    }
	}
	/**
	 * Quadratic ease-out from a start value to a target: the remaining distance shrinks with the
	 * square of the remaining time fraction.
	 */
	static public class BackAnimation extends BaseAnimation{
		private float animaTime;
		private float distance;
		
		private float endTime;
		private float endPos;
		
		public BackAnimation() {
			super();
			setRepeatCount(1);
		}
		
		public float getMovementPosition(){

			float currPos = 0.0f;
			if(state == AnimationState.Stopped){
				currPos = endPos;
			}else{
				// Example: start(100, 0, 0.4) gives distance -100 and endPos 0; at localRunTime
				// 0.2 the fraction is 0.5, rDis is 0.25*-100 = -25, and the position is 0-(-25) =
				// 25.
				float rTime = endTime - localRunTime;
				float rDis = (rTime/animaTime);
				rDis = rDis*rDis*distance;
				currPos = endPos - rDis;
			}
			
			return currPos;
		}
		/**
		 * Remaining distance from the current eased position to the target.
		 */
		public float getDistance(){
			return endPos-getMovementPosition();
		}
		public void start(float currPos,float toPos,float time){
//			计算输入参数
			animaTime = time;
			distance = toPos - currPos;
			
//			计算出动画属性
			endTime = time;
			endPos = toPos;
			// Duration equals the requested time, so the animation stops exactly when the eased
			// distance reaches zero and the owner's onStop runs.
			setDuration(endTime);
			super.start();
		}
	}
	/**
	 * Constant-deceleration motion: the start velocity falls linearly to zero, and the stop point
	 * depends only on the velocity and the deceleration.
	 */
	static public class FlipAnimation extends BaseAnimation{
		private float stopTime;
		private float dcc;
		private float dccEndTime;
		private float dccEndPos;
		private float endPos;
		private float defaultDcc;
		
		public FlipAnimation(float acc){
			this.defaultDcc = acc;
			setRepeatCount(1);
		}
		
		//@velocity unit: /s
		public void start(float current,float end ,float velocity){
			// The deceleration takes the sign of the velocity, so time = velocity/dcc is never
			// negative; a zero velocity gives zero time and zero distance.
			if(velocity>0){
				dcc = defaultDcc;
			}else{
				dcc = -defaultDcc;
			}
			
			float time = velocity/dcc;
			// Example: velocity 600 with dcc 600 gives time 1 s and maxdis 600*1/2 = 300, so a
			// flick from 0 stops at 300.
			float maxdis = (velocity*time/2);
			
			dccEndTime = time;
			dccEndPos = current + maxdis;
			
			stopTime = dccEndTime;
			endPos = dccEndPos;
			setDuration(stopTime);
			start();
		}
		
		public float getMovementPosition(){

			float currPos = 0.0f;
			if(state == AnimationState.Stopped){
				currPos = endPos;
			}else{
				// dis equals dcc*(T-t)^2/2, the distance still to travel: it is maxdis at t=0 and
				// 0 at t=T. Example: T=1, dcc=600, t=0.5 gives 600*0.125 = 75, so the position is
				// 300-75 = 225.
				float dis = dcc*(dccEndTime*dccEndTime/2 - dccEndTime*localRunTime + localRunTime*localRunTime/2);
				currPos = dccEndPos - dis;
			}
			
			return currPos;
		}
		
		/**
		 * Predicts where a flick of this speed, taken toward end, would stop, capped at end.
		 * Example with dcc 600: speed 300 travels 75, so from 0 toward 200 it gives 75, but toward
		 * 50 it gives 50.
		 */
		public float calculateFlipEnd(float current,float end,float velocity){
			if(velocity<0){
				velocity = -velocity;
			}
			float time = velocity/defaultDcc;
			float maxdis = (velocity*time/2);
			
			float dis = Math.abs(current-end);
			
			float flipend = end;
			if(maxdis > dis){
				flipend = end;
			}else{
				if(current>end){
					flipend = current - maxdis;
				}else{
					flipend = current +maxdis;
				}
			}
			return flipend;
		}
		
		/**
		 * Inverse of the stop-distance formula v*v/(2*dcc), so a flick at the returned speed stops
		 * exactly offset away. Example: offset -300 with dcc 600 returns -sqrt(360000) = -600.
		 */
		public float calculateStartVelocity(float offset){
			if(offset<0){
//				粗略计算
				return -FloatMath.sqrt(-2*offset*defaultDcc);
			}else{
				return FloatMath.sqrt(2*offset*defaultDcc);
			}
		}
	}
	public interface IAxisStateListener{
		public void onStateChanged(MoveState oldState,MoveState newState);
	}
	
	/**
	 * The single scrolled child, placed at child index 0 by setContainer.
	 */
	protected AbstractWidget container;
	protected ScrollListener listener;
	
	/**
	 * One AxisData per axis; each currMoveValue is written into the container's position in
	 * update.
	 */
	protected AxisData hAxis;
	protected AxisData vAxis;
	
	private ScrollParam scrollParam;
	
	/**
	 * Reused on every draw to hold the scissor rectangle.
	 */
	private Rectangle screenRect = new Rectangle();
	
	public ScrollView(){
		scrollParam = new ScrollParam(FlickableDirection.Horizontal,BoundsBehavior.DragAndOvershootBounds,600);
		init();
	}
//	建议使用这个构造函数
	public ScrollView(ScrollParam scrollParam){
		this.scrollParam = scrollParam;
		init();
	}
	
	/**
	 * The axes must be created after scrollParam is set, because each AxisData builds its
	 * FlipAnimation from scrollParam.flickDcc while it is constructed.
	 */
	private void init(){
		hAxis = new AxisData();
		vAxis = new AxisData();
	}
	
	public class AxisData{
		/**
		 * Value of currMoveValue at touch down; drag adds the total finger offset to it.
		 */
		protected float pressPos;

		protected boolean isMoved = false;
		protected float dragStartOffset = 0.0f;
		
		protected float currMoveValue;
		protected float currVelocity;
		protected float flickTarget;
		
		/**
		 * Margins added beyond the container's edges when the extent getters compute the bounds.
		 */
		protected float startMargin;
		protected float endMargin;
		/**
		 * Refreshed from the extent getters on every touch down; drag, flick and fixup all measure
		 * against them.
		 */
		protected float minBound;
		protected float maxBound;
		
//		一根座标轴的长度
		protected float axisLength;
		/**
		 * Size of the viewport on this axis, used by the grid snap to locate the viewport center.
		 */
		protected float visibleLength;
		
		private IAxisStateListener listener;
		private MoveState state = MoveState.Stopped;
		private FlipAnimation flipAnim = new FlipAnimation(scrollParam.flickDcc);
		private BackAnimation backAnim;
		
		/**
		 * A finished flick calls fixup, which either springs back (Backing) or stops, and a
		 * finished spring-back sets Stopped, so a flick runs Flicking, then Backing if needed,
		 * then Stopped.
		 */
		public AxisData() {
			flipAnim.setAnimationListener(new BaseAnimation.BaseAnimationListener() {
				
				@Override
				public void onStop() {
					fixup();
				}

				@Override
				public void onAnimationStateChanged(BaseAnimation.AnimationState old,
						BaseAnimation.AnimationState newState) {
					LogUtil.d(this,"FlipAnim: "+old+" new: "+newState);
				}
			});
			backAnim = new BackAnimation();
			backAnim.setAnimationListener(new BaseAnimation.BaseAnimationListener() {
				
				@Override
				public void onStop() {
					changState(MoveState.Stopped);
				}

				@Override
				public void onAnimationStateChanged(BaseAnimation.AnimationState old,
						BaseAnimation.AnimationState newState) {
					LogUtil.d(this,"BackAnim: "+old+" new: "+newState);
				}
			});
		}
		
		/**
		 * Only the two animated states move the value; Dragging is set directly by drag, and
		 * Stopped leaves the value as it is.
		 */
		public void update(float dt){
			if(state == MoveState.Backing){
				backAnim.update(dt);
				currMoveValue = backAnim.getMovementPosition();
			}else if(state == MoveState.Flicking){
				flipAnim.update(dt);
				currMoveValue = flipAnim.getMovementPosition();
			}
		}
		
		public void setCurrMoveValue(float currMoveValue) {
			this.currMoveValue = currMoveValue;
		}
		
		/**
		 * Assigns the state directly instead of through changState, so the axis listener is not
		 * told about this change.
		 */
		public void reset(){
			this.state = MoveState.Stopped;
			flipAnim.stop();
			backAnim.stop();
			currVelocity = 0;
		}
		
		/**
		 * Beyond a bound, overshoot behaviors apply half the excess. Example: maxBound 0, pressPos
		 * 0, diff 80 gives 40; StopAtBounds and StopAtGrids clamp it to 0.
		 */
		public void drag(float diffValue){
			changState(MoveState.Dragging);

			float moveValue = pressPos + diffValue;
			if(moveValue > maxBound){
				if(scrollParam.boundBehavior == BoundsBehavior.StopAtBounds ||
						scrollParam.boundBehavior == BoundsBehavior.StopAtGrids){
					moveValue = maxBound;
				}else{
					moveValue = maxBound + (moveValue - maxBound)/2;
				}
			}else if(moveValue < minBound){
				if(scrollParam.boundBehavior == BoundsBehavior.StopAtBounds ||
						scrollParam.boundBehavior == BoundsBehavior.StopAtGrids){
					moveValue = minBound;
				}else{
					moveValue = minBound + (moveValue - minBound)/2;
				}
			}
			
			currMoveValue = moveValue;
		}
		
		/**
		 * Under the stop behaviors the speed is capped so the flick ends right on the bound.
		 * Example: at -100 toward maxBound 0 with dcc 600, the cap is sqrt(2*100*600) ≈ 346 < 600,
		 * so it ends at 0. Otherwise the flick may pass the bound and fixup pulls it back.
		 */
		public void flick(float velocity){
			changState(MoveState.Flicking);
			
			float target = (velocity>0?maxBound:minBound);
			
			if(scrollParam.boundBehavior == BoundsBehavior.StopAtBounds ||
					scrollParam.boundBehavior == BoundsBehavior.StopAtGrids){
				float flickSpeed = flipAnim.calculateStartVelocity(target-currMoveValue);
				if(FastMath.abs(flickSpeed)<FastMath.abs(velocity)){
					velocity = flickSpeed;
				}
			}
			flipAnim.start(currMoveValue, target, velocity);
		}
		
		public void fixup(){
			if(scrollParam.boundBehavior == BoundsBehavior.StopAtGrids){
				// A value on or beyond a bound skips snapping and just stops; with StopAtGrids,
				// drag clamping and the capped flick keep the value within the bounds.
				if(currMoveValue>minBound && currMoveValue<maxBound){
					// pos is the content coordinate at the viewport center. Example: cell 1000/5 =
					// 200, view 200, value -250 gives pos 350, index 1, rest 150 ≥ 100, so target
					// = 200-(200+200) = -200, and the end of cell 1 lines up with the viewport
					// end.
					float girdLength = axisLength/scrollParam.gridCount;
					float pos = visibleLength/2 - currMoveValue;
					int index= (int)FastMath.floor(pos/girdLength);
					float restPos = pos - index*girdLength;
					
					float target;
					if(restPos<0.5f*girdLength){
//						put on left bound
						target = -index*girdLength;
					}else{
//						put on right bounds
						target = visibleLength - (index*girdLength + girdLength);
					}
					// The snap target is clamped so the content never settles outside the bounds.
					if(target<minBound){
						target=minBound;
					}else if(target>maxBound){
						target=maxBound;
					}
					changState(MoveState.Backing);
					backAnim.start(currMoveValue, target, 0.3f);
				}else{
					changState(MoveState.Stopped);
				}
			}
			else{
				// Overshoot case: spring back to the nearer bound in 0.4 s, or stop if already
				// inside.
				if(currMoveValue > maxBound){
					changState(MoveState.Backing);
					backAnim.start(currMoveValue, maxBound, 0.4f);
				}else if(currMoveValue < minBound){
					changState(MoveState.Backing);
					backAnim.start(currMoveValue, minBound,0.4f);
				}else{
					changState(MoveState.Stopped);
				}
			}
		}
		
		/**
		 * Notifies only on a real change, so repeated drag calls report Dragging once.
		 */
		protected void changState(MoveState newState){
			if(state != newState){
				MoveState old = state;
				state = newState;
				LogUtil.d(this,"change state: "+old+" new State: "+newState);
				if(listener!= null){
					listener.onStateChanged(old, newState);
				}
			}
		}
		public void setListener(IAxisStateListener listener) {
			this.listener = listener;
		}
	}
	
	public AxisData getHAxisData(){
		return hAxis;
	}

	public AxisData getVAxisData(){
		return vAxis;
	}
	
//	是否允许触摸滑动
	public void setMoveAble(boolean b){
		isMoveAble = b;
	}
	
//	设置container
	public void setContainer( AbstractWidget containerWidget){
		if(container != null){
			removeChild(container);
		}
		container = containerWidget;
		addChild(container, 0);
	}
	
	public AbstractWidget getContainer(){
		return container;
	}
	
//	flickTo到一个点，点在容器的内部
	public void flickTo(float xPos,float yPos){
		if( xPos<getMinXExtent() || xPos>getMaxXExtent() ||
				yPos<getMinYExtent() || yPos> getMaxYExtent()
			){
			throw new RuntimeException("can't flick to outside");
		}
		if(isXFlickAble()){
			float flickSpeed = hAxis.flipAnim.calculateStartVelocity(xPos-hAxis.currMoveValue);
			hAxis.flick(flickSpeed);
		}
		if(isYFlickAble()){
			float flickSpeed = vAxis.flipAnim.calculateStartVelocity(yPos-vAxis.currMoveValue);
			vAxis.flick(flickSpeed);
		}
	}
	
	
	public void setScrollListener(ScrollListener listener){
		this.listener = listener;
	}
	
	/**
	 * Clips drawing to the widget's world box converted to GL screen coordinates; restoreDrawState
	 * pops it, so the two must stay paired.
	 */
	@Override
	protected void initDrawState(GL10 gl) {
		super.initDrawState(gl);
		getWorldBoundingBox(screenRect);
		HUB.sceneViewManager.convertWorldRectToGLScreen(screenRect,screenRect);
		HUB.renderer.pushScissor(screenRect);
	}
	
	@Override
	protected void restoreDrawState(GL10 gl) {
		super.restoreDrawState(gl);
		HUB.renderer.popScissor();
	}
	
	/**
	 * ldt is in milliseconds and is converted to seconds for the animations. An axis that is not
	 * flickable stays Stopped, so updating it under Auto leaves its value unchanged.
	 */
	@Override
	public void update(long ldt) {
		super.update(ldt);
		float dt = ldt/1000.0f;
		switch (scrollParam.scrollType) {
		case Horizontal:
			hAxis.update(dt);
			break;
		case Vertical:
			vAxis.update(dt);
			break;
		case All:
			hAxis.update(dt);
			vAxis.update(dt);
			break;
		case Auto:
			hAxis.update(dt);
			vAxis.update(dt);
			break;
		default:
			break;
		}
		// Both coordinates are written back even for one-way scrolling; layoutSelf keeps the other
		// axis value equal to the container position.
		if(container.getPostion().x != hAxis.currMoveValue){
			container.setPositionX(hAxis.currMoveValue);
		}
		if(container.getPostion().y != vAxis.currMoveValue){
			container.setPositionY(vAxis.currMoveValue);
		}
	}

	/**
	 * Each extent getter asks LayoutUtil where the container would sit for the given alignment
	 * pair, shifted by that axis margin, and keeps the one coordinate it needs.
	 */
	public float getMinXExtent(){
		Vector2f local = Vector2f.getTemp();
		LayoutUtil.calculateLayoutToParent
			(container, AlignType.RIGHT_TOP.x(), AlignType.RIGHT_TOP.y(),
					AlignType.RIGHT_TOP.x(), AlignType.RIGHT_TOP.y(), -hAxis.endMargin, 0, local);
		float value =  local.x;
		Vector2f.releaseTemp(local);
		return value;
	}
	public float getMaxXExtent(){
		Vector2f local = Vector2f.getTemp();
		LayoutUtil.calculateLayoutToParent
			(container, AlignType.LEFT_TOP.x(), AlignType.LEFT_TOP.y(), 
					AlignType.LEFT_TOP.x(), AlignType.LEFT_TOP.y(), hAxis.startMargin, 0, local);
		float value =  local.x;
		Vector2f.releaseTemp(local);
		return value;
	}
	
	public float getMinYExtent(){
		Vector2f local = Vector2f.getTemp();
		LayoutUtil.calculateLayoutToParent
			(container, AlignType.LEFT_TOP.x(), AlignType.LEFT_TOP.y(), 
					AlignType.LEFT_TOP.x(), AlignType.LEFT_TOP.y(), 0,-vAxis.endMargin, local);
		float value =  local.y;
		Vector2f.releaseTemp(local);
		return value;
	}
	
	public float getMaxYExtent(){
		Vector2f local = Vector2f.getTemp();
		LayoutUtil.calculateLayoutToParent
			(container, AlignType.LEFT_BOTTOM.x(), AlignType.LEFT_BOTTOM.y(), 
					AlignType.LEFT_BOTTOM.x(), AlignType.LEFT_BOTTOM.y(), 0,vAxis.startMargin, local);
		float value =  local.y;
		Vector2f.releaseTemp(local);
		return value;
	}
	
	
	/**
	 * Auto enables an axis only when the content is at least as large as the viewport on that
	 * axis.
	 */
	public boolean isXFlickAble(){
		if(scrollParam.scrollType == FlickableDirection.Auto){
			return container.getBoundingBoxWidth() >= getWidth();
		}else{
			return scrollParam.scrollType == FlickableDirection.Horizontal ||
					scrollParam.scrollType == FlickableDirection.All;
		}
	}
	
	public boolean isYFlickAble(){
		if(scrollParam.scrollType == FlickableDirection.Auto){
			return container.getBoundingBoxHeight() >= getHeight();
		}else{
			return scrollParam.scrollType == FlickableDirection.Vertical ||
					scrollParam.scrollType == FlickableDirection.All;
		}
	}
	
	/**
	 * Compared with the squared length, so the finger must move more than 12 units from the press
	 * point before a drag starts.
	 */
	protected static final int LOWEST_MOVED_LIMIT = 144;
	private Vector2f pressTouch = new Vector2f();
	private Vector2f prevTouch = new Vector2f();
	private Vector2f currTouch = new Vector2f();
	private Vector2f diffTouch = new Vector2f();
	
	protected boolean isFocused = false;
	protected boolean isMoved = false;
	private boolean isMoveAble = true;
	private VelocityTracker velocityTracker = VelocityTracker.obtain();
	
	/**
	 * Only a hit touch down is consumed. Children get a cancel and then the down; a release after
	 * a drag is not passed on, while a release without one is dispatched as a tap.
	 */
	@Override
	protected boolean onTouchEvent(WidgetTouchEvent event) {
		if(!touchable || !isVisible()){
			return false;
		}
		float curX = event.currentX;
		float curY = event.currentY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(hit(curX, curY)){
				isFocused = true;
				isMoved = false;
				handleTouchDownEvent(event);
				cancelAllCell(event);
				dispatchTouchEvent(event);
				return true;
			}else{
				isFocused = false;
				isMoved = false;
				return false;
			}
		case MotionEvent.ACTION_MOVE:
			if(isFocused && isMoveAble){
				handleTouchMoveEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			if(isFocused && isMoved){
				handleTouchReleaseEvent(event);
			}else if(isFocused){
				dispatchTouchEvent(event);
			}
			isFocused = false;
			isMoved = false;
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Resetting stops any flick or spring-back in progress, so a touch catches the content where
	 * it is. Bounds are re-read each time because the container size may have changed.
	 */
	private void handleTouchDownEvent(WidgetTouchEvent event){
		hAxis.reset();
		vAxis.reset();
		
		hAxis.minBound = getMinXExtent();
		hAxis.maxBound = getMaxXExtent();
		hAxis.axisLength = container.getBoundingBoxWidth();
		hAxis.visibleLength = getWidth();
		vAxis.minBound = getMinYExtent();
		vAxis.maxBound = getMaxYExtent();
		vAxis.axisLength = container.getBoundingBoxHeight();
		vAxis.visibleLength = getHeight();
		hAxis.pressPos = hAxis.currMoveValue;
		vAxis.pressPos = vAxis.currMoveValue;
		
		pressTouch.set(event.currentX,event.currentY);
		currTouch.set(event.currentX,event.currentY);
		prevTouch.set(event.currentX, event.currentY);
	}
	private void handleTouchMoveEvent(WidgetTouchEvent event){
		prevTouch.set(currTouch.x, currTouch.y);
		currTouch.set(event.currentX, event.currentY);
		velocityTracker.addPoint(currTouch.x, currTouch.y, event.motionEvent.getEventTime());
		// The offset is measured from the press point, not the previous sample, so drag places the
		// axis at pressPos plus the total finger movement.
		currTouch.subtract(pressTouch, diffTouch);
		if(!isMoved){
				if(diffTouch.lengthSquared() > LOWEST_MOVED_LIMIT){
					isMoved = true;
					cancelAllCell(event);
				}
		}
		if(isMoved){
			if(isXFlickAble()){
				hAxis.drag(diffTouch.x );
			}
			if(isYFlickAble()){
				vAxis.drag(diffTouch.y );
			}
		}
	}
	
	private void handleTouchReleaseEvent(WidgetTouchEvent event){
		currTouch.set(event.currentX, event.currentY);
		currTouch.subtract(pressTouch, diffTouch);
		
		// The argument 1000 gives the velocity in units per second, matching the FlipAnimation
		// speed units.
		velocityTracker.computeCurrentVelocity(1000);

		if(isXFlickAble()){
			// Both the speed and the total travel must pass their thresholds; otherwise the axis
			// settles through fixup. The speed is clipped to ±600, which with the default
			// deceleration of 600 gives at most 1 s and 300 units of travel.
			if(	FastMath.abs(velocityTracker.getXVelocity()) >= scrollParam.minimumFlickVelocity 
					&&
				FastMath.abs(diffTouch.x) >= scrollParam.flickThreshold
			){
				hAxis.flick(clip(velocityTracker.getXVelocity(),600));
			}else{
				hAxis.fixup();
			}
		}
		if(isYFlickAble()){
			if(	FastMath.abs(velocityTracker.getYVelocity()) >= scrollParam.minimumFlickVelocity 
					&&
					FastMath.abs(diffTouch.y) >= scrollParam.flickThreshold
				){
				vAxis.flick(clip(velocityTracker.getYVelocity(),600));
			}else{
				vAxis.fixup();
			}
		}
	}
	
	/**
	 * Symmetric clamp of value into [-max, max].
	 */
	private float clip(float value ,float max){
		if(value>max){
			return max;
		}
		if(value<-max){
			return -max;
		}
		return value;
	}
	
	/**
	 * Sends the children a copy of the event with ACTION_CANCEL, then recycles the copied
	 * MotionEvent. It restores the original event's coordinates and action so the caller goes on
	 * with the values it had before the dispatch.
	 */
	private void cancelAllCell(WidgetTouchEvent event){
//		保存现场
		float oldX = event.currentX;
		float oldY = event.currentY;
		int oldAction = event.getAction();
		WidgetTouchEvent cancelEvent = WidgetTouchEvent.getTemp(event);
		MotionEvent cancelMotionEvent = MotionEvent.obtain(event.getMotionEvent());
		cancelMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
		cancelEvent.setMotionEvent(cancelMotionEvent);
		dispatchTouchEvent(cancelEvent);
		WidgetTouchEvent.releaseTemp(cancelEvent);
		cancelMotionEvent.recycle();
		//		恢复现场
		event.currentX = oldX;
		event.currentY = oldY;
		event.motionEvent.setAction(oldAction);
	}
	
	/**
	 * After pinning the container to the left-top, both axis values are synced to its position so
	 * the next update does not move it back to stale values.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(container, AlignType.LEFT_TOP, AlignType.LEFT_TOP);	
		hAxis.currMoveValue = container.getX();
		vAxis.currMoveValue = container.getY();
	}
}
