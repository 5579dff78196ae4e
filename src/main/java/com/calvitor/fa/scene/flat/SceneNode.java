/*
 * Scene-graph node that draws an optional SimpleEntity with its own transform, tint and
 * visibility, then draws its children inside the same matrix and color push. A node either holds a
 * default textured quad, rebuilt from its texture and size whenever either changes, or keeps a
 * predefined entity given by the caller, as recorded in _usePredefinedEntity. Texture loading
 * follows scene membership: onEnter loads and onExit unloads, and the setters swap loaded textures
 * only while isInScene is true. update passes elapsed time to the animation and the whole subtree,
 * and the nested accessor lets the tween engine read and write position, scale, rotation, color
 * and opacity.
 */
package com.calvitor.fa.scene.flat;

import aurelienribon.tweenengine.TweenAccessor;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

public class SceneNode extends FlatNode {
	protected SimpleEntity _entity;
	protected BaseAnimation animation;
	protected boolean _visible = true;
	protected Color4f _color = new Color4f();
	protected Vector2f _vertexOrigin = new Vector2f();
	/**
	 * True only when the vertex origin is nonzero; drawSelf then shifts the entity by
	 * _vertexOrigin.
	 */
	protected boolean _isUseVertexOriginal = false;
	/**
	 * When true, size and texture changes keep the current entity instead of replacing it with a
	 * default quad.
	 */
	protected boolean _usePredefinedEntity = false;

	public SceneNode() {
		super();
	}

	public SceneNode(SimpleEntity entity) {
		super();
		setEntity(entity);
		_usePredefinedEntity = true;
	}
	
	public Vector2f getVertexOriginal(){
		return _vertexOrigin;
	}
	
	public boolean isUseVertexOriginal(){
		return _isUseVertexOriginal;
	}
	
	public void setVertexOrigin(float centerX, float centerY) {
		this._vertexOrigin.set(centerX, centerY); 
		// A (0,0) origin turns the offset off, so drawSelf skips both translations; any other
		// value, e.g. (5,0), turns it on.
		if(centerX == 0 && centerY ==0)
			this._isUseVertexOriginal = false;
		else
			this._isUseVertexOriginal = true;
	}

	@Override
	protected void handleWidthHeightChange() {
		super.handleWidthHeightChange();
		// A predefined entity keeps its own geometry; otherwise the default quad is rebuilt at the
		// new width and height, or set to null if there is no texture.
		if (!_usePredefinedEntity) {
			_entity = getDefaultEntity(getTexture());
		}
	}

	@Override
	public SceneNode getChild(int index) {
		return (SceneNode) super.getChild(index);
	}

	public boolean isVisible() {
		return _visible;
	}

	public void setVisible(boolean visible) {
		_visible = visible;
	}

	public Color4f getColor() {
		return _color;
	}

	public void setColor(Color4f color) {
		_color.set(color);
	}

	public void setAlpha(float alpha) {
		// r, g and b are reset to white before alpha is applied, so any earlier tint is lost; a
		// later setColor replaces this alpha in turn.
		_color.set(Color4f.White);
		_color.a = alpha;
	}
	
	public float getAlpha()
	{
		return _color.a;
	}

	public SimpleEntity getEntity() {
		return _entity;
	}

	public void setEntity(SimpleEntity entity) {
		// Textures are loaded only while the node is in a scene; outside it, onEnter does the load
		// later. entity must not be null, since its texture and setBoundNode are used
		// unconditionally.
		if (isInScene()) {
			if ((_entity != null) && (_entity.getTexture() != null)) {
				_entity.getTexture().unload();
			}

			if (entity.getTexture() != null) {
				entity.getTexture().load();
			}
		}

		_entity = entity;
		_entity.setBoundNode(this);
		_usePredefinedEntity = true;
	}

	/**
	 * Binds the entity like setEntity but never touches texture load state, leaving loading to the
	 * caller or to onEnter.
	 */
	public void setEntityWidthOutTextureLoad(SimpleEntity entity) {
		_entity = entity;
		_entity.setBoundNode(this);
		_usePredefinedEntity = true;
	}

	/**
	 * After this, the next size or texture change builds a default quad again.
	 */
	public void cleanEntity() {
		_entity = null;
		_usePredefinedEntity = false;
	}

	public Texture getTexture() {
		return getEntity() != null ? getEntity().getTexture() : null;
	}

	public void setTexture(Texture texture) {

		// Textures are compared by name, so a different Texture object with the same name counts
		// as already set and is not reloaded.
		if (getTexture() != null && getTexture().getName().equals(texture.getName())){
			return;
		}
		
		if (isInScene()) {
			if (getTexture() != null) {
				getTexture().unload();
			}

			texture.load();
		}

		// A predefined entity keeps its geometry and only swaps texture; otherwise a new default
		// quad sized to the node is created.
		if (_usePredefinedEntity) {
			getEntity().setTexture(texture);
		} else {
			_entity = getDefaultEntity(texture);
		}
	}

	public BaseAnimation getAnimation() {
		return animation;
	}
	
	public void setAnimation(BaseAnimation anim)
	{
		animation = anim;
	}

	/**
	 * @param dt
	 *            time delta in milliseconds
	 */
	public void update(long dt) {

		// The animation takes seconds, so dt is divided by 1000; e.g. 16 ms becomes 0.016.
		if (animation != null) {
			animation.update((float) dt / 1000.0f);
		}

		// Children get the raw millisecond delta and each converts it for its own animation.
		if (_children != null) {

			for (int i = 0; i < _children.size(); ++i) {
				((SceneNode) _children.get(i)).update(dt);
			}
		}
	}

	/**
	 * Paired with restoreDrawState: the matrix push and the color push made here are undone there
	 * under the same conditions.
	 */
	protected void initDrawState(GL10 gl) {
		gl.glPushMatrix();

		transform(gl);

		if (_color != null) {
			HUB.renderer.pushColor(_color);
		}
	}

	protected void drawSelf(GL10 gl) {
		if (_entity != null) {
			// The offset wraps only the entity draw and is undone right after, so children drawn
			// later do not inherit it.
			if (_isUseVertexOriginal) {
				gl.glTranslatef(_vertexOrigin.x, _vertexOrigin.y, 0.0f);
			}

			_entity.draw();

			if (_isUseVertexOriginal) {
				gl.glTranslatef(-_vertexOrigin.x, -_vertexOrigin.y, 0.0f);
			}
		}
	}

	public void draw(GL10 gl) {
		// A hidden node skips its whole subtree; children are drawn before restoreDrawState so
		// they inherit this node's transform and color.
		if (_visible) {
			initDrawState(gl);

			drawSelf(gl);

			drawChildren(gl);

			restoreDrawState(gl);
		}
	}

	protected void restoreDrawState(GL10 gl) {
		gl.glPopMatrix();

		if (_color != null) {
			HUB.renderer.popColor();
		}
	}

	public void drawChildren(GL10 gl) {
		if (_children != null) {
			for (int i = 0; i < _children.size(); ++i) {
				SceneNode child = (SceneNode) _children.get(i);

				// In this class every child passes; the check is a protected hook an override can
				// use to skip children.
				if (checkChildrenVisibility(child)) {
					child.draw(gl);
				}
			}
		}
	}

	private SimpleEntity getDefaultEntity(Texture texture) {

		SimpleEntity entity = null;

		if (texture == null) {
			entity = null;
		} else {
			entity = QuadFiller.getInstance().getEntity(texture, getWidth(), getHeight());
			entity.setTexture(texture);
			entity.setUseTexture(true);
		}

		return entity;
	}

	protected boolean checkChildrenVisibility(SceneNode node) {
		return true;
	}

	@Override
	public boolean hit(float x, float y) {
		// Hidden nodes never report a hit, whatever their bounds.
		if ((!_visible))
			return false;

		return super.hit(x, y);
	}

	@Override
	public boolean hitInParentSpace(float x, float y) {
		if ((!_visible))
			return false;

		return super.hitInParentSpace(x, y);
	}

	@Override
	public SceneNode clone() {
		// The entity is cloned so the copy gets its own entity object; SimpleEntity.clone is
		// shallow, so buffers and texture stay shared.
		SceneNode clone = (SceneNode) super.clone();

		if (_entity != null) {
			SimpleEntity entity = _entity.clone();
			clone._entity = entity;
		}

		return clone;
	}

	/**
	 * Load texture
	 */
	@Override
	protected void onEnter() {
		// The texture is loaded after the base enter logic; onExit unloads before the base exit,
		// mirroring this order.
		super.onEnter();
		if (getEntity() != null) {
			Texture texture = getEntity().getTexture();
			if (texture != null) {
				texture.load();
			}
		}
	}

	/**
	 * Unload texture
	 */
	@Override
	protected void onExit() {
		if (getEntity() != null) {
			Texture texture = getEntity().getTexture();
			if (texture != null) {
				texture.unload();
			}
		}
		super.onExit();
	}

	/**
	 * Maps tween type ids to node properties; getValues returns how many floats it wrote, and
	 * setValues reads the same number for each type.
	 */
	public static class SceneNodeAccessor implements TweenAccessor<SceneNode> {
		public static final int POSITION_X = 1;
		public static final int POSITION_Y = 2;
		public static final int POSITION_XY = 3;
		public static final int SCALE_X = 4;
		public static final int SCALE_Y = 5;
		public static final int SCALE_XY = 6;
		public static final int SCALE = 7;
		public static final int ROTATION = 8;
		public static final int COLOR = 9;
		public static final int OPACITY = 10;

		@Override
		public int getValues(SceneNode target, int tweenType, float[] returnValues) {

			int returnValueCount = 0;

			switch (tweenType) {
			case POSITION_X:
				returnValues[0] = target.getPostion().x;
				returnValueCount = 1;
				break;

			case POSITION_Y:
				returnValues[0] = target.getPostion().y;
				returnValueCount = 1;
				break;

			case POSITION_XY:
				returnValues[0] = target.getPostion().x;
				returnValues[1] = target.getPostion().y;
				returnValueCount = 2;
				break;

			case SCALE_X:
				returnValues[0] = target.getScale().x;
				returnValueCount = 1;
				break;

			case SCALE_Y:
				returnValues[0] = target.getScale().y;
				returnValueCount = 1;
				break;

			case ROTATION:
				returnValues[0] = target.getRotation();
				returnValueCount = 1;
				break;

			case SCALE_XY:
				returnValues[0] = target.getScale().x;
				returnValues[1] = target.getScale().y;
				returnValueCount = 2;
				break;

			// Only r, g and b are tweened; alpha is left out here and forced to 1 in setValues.
			case COLOR:
				returnValues[0] = target.getColor().r;
				returnValues[1] = target.getColor().g;
				returnValues[2] = target.getColor().b;
				returnValueCount = 3;
				break;

			// SCALE reads only x, and setValues applies it as one uniform scale.
			case SCALE:
				returnValues[0] = target.getScale().x;
				returnValueCount = 1;
				break;

			case OPACITY:
				returnValues[0] = target.getAlpha();
				returnValueCount = 1;
				break;

			// An unknown type fails the assertion when assertions are enabled, and otherwise
			// reports -1 values.
			default:
				assert false;
				returnValueCount = -1;
				break;
			}

			return returnValueCount;

		}

		@Override
		public void setValues(SceneNode target, int tweenType, float[] newValues) {
			switch (tweenType) {
			case POSITION_X:
				target.setPositionX(newValues[0]);
				break;

			case POSITION_Y:
				target.setPositionY(newValues[0]);
				break;

			case POSITION_XY:
				target.setPosition(newValues[0], newValues[1]);
				break;

			case SCALE_X:
				target.setScaleX(newValues[0]);
				break;

			case SCALE_Y:
				target.setScaleY(newValues[0]);
				break;

			case SCALE_XY:
				target.setScale(newValues[0], newValues[1]);
				break;
			case ROTATION:

				target.setRotation(newValues[0]);

				break;
			case SCALE:
				target.setScale(newValues[0]);
				break;

			case COLOR:
				Color4f color = target.getColor();

				if (color == null) {
					color = new Color4f();
				}
				// Alpha is fixed at 1, so a COLOR tween makes the node opaque.
				color.set(newValues[0], newValues[1], newValues[2], 1.0f);

				target.setColor(color);

				break;

			case OPACITY:
				// Goes through setAlpha, which also resets the color to white.
				target.setAlpha(newValues[0]);
				break;

			default:
				assert false;
				break;

			}
		}
	}

}
