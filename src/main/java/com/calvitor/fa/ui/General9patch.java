/*
 * Builds a general nine-patch mesh in which the texture's corners keep their pixel size while the
 * edges and center stretch to the widget size. rebind fills two NineGrid objects, one in texture
 * pixels and one in widget units, each held only as its bottom-left and top-right corner
 * rectangles. It then adds nine quads, whose cells NineGrid.getRect derives from those two
 * corners. The minimum size is the sum of the paddings, so the center cell can shrink to zero but
 * not below.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.QuadFiller;
import com.calvitor.fa.scene.flat.SimpleEntity;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.layout.AlignType;

public class General9patch extends NinePatch {
	
	private static final int QUAD_COUNT = 9;
	/**
	 * Nine quads of six vertices each, drawn without indices: 9 × 6 = 54.
	 */
	private static final int VERTEX_COUNT = 54;
	
	/**
	 * vertexGrid is in widget units and textureGrid in texture pixels; their rectangles are
	 * created in the constructor, after NinePatch's constructor has already called init.
	 */
	private NineGrid vertexGrid = new NineGrid(), textureGrid;
	
	public General9patch(Texture t) {
		super(t);
		vertexGrid.lb = new Rectangle(); 
		vertexGrid.rt = new Rectangle();
		textureGrid = new NineGrid();
		textureGrid.lb = new Rectangle(); 
		textureGrid.rt = new Rectangle();
	}
	
	/**
	 * Only the corner sizes count, so a texture 30 wide with 10 pixels of padding on each side has
	 * a minimum width of 20.
	 */
	@Override
	public float getMinWidth() {
		return getLeftPadding() + getRightPadding();
	}
	
	@Override
	public float getMinHeight() {
		return getBottomPadding() + getTopPadding();
	}
	
	@Override
	protected void init() {
		SimpleEntity entity = QuadFiller.getInstance().getTextureEntity(QUAD_COUNT, null);
		entity.setTexture(getTexture());
		setEntity(entity);
	}
	
	@Override
	protected void rebind() {
		SimpleEntity entity = getEntity();
		Texture texture = getTexture();

		entity.postionZero();
		textureGrid.lb.set(0, 0, getLeftPadding(), getBottomPadding());
		vertexGrid.lb.set(0, 0, getLeftPadding(), getBottomPadding());
		// Example: a 30×30 texture with padding 10 on every side at a widget size of 100×50 puts
		// the texture top-right cell at (20,20) and the vertex one at (90,40), both 10×10. The
		// center cell then spans 10..20 in the texture and 10..90 by 10..40 on screen.
		textureGrid.rt.set(centerRect.getRight(), centerRect.getTop(), getRightPadding(), getTopPadding());
		vertexGrid.rt.set(getWidth()-getRightPadding(), getHeight()-getTopPadding(), getRightPadding(), getTopPadding());
		
		
		// Each addQuad takes the same cell from both grids, pairing the screen rectangle with the
		// texture rectangle; the nine calls fill exactly the VERTEX_COUNT vertices rendered below.
		addQuad(AlignType.LEFT_BOTTOM, texture, entity);
		addQuad(AlignType.LEFT_CENTER, texture, entity);
		addQuad(AlignType.LEFT_TOP, texture, entity);
		addQuad(AlignType.CENTER_TOP, texture, entity);
		addQuad(AlignType.RIGHT_TOP, texture, entity);
		addQuad(AlignType.RIGHT_CENTER, texture, entity);
		addQuad(AlignType.RIGHT_BOTTOM, texture, entity);
		addQuad(AlignType.CENTER_BOTTOM, texture, entity);
		addQuad(AlignType.CENTER, texture, entity);
		
		entity.postionZero();
		entity.setRenderCount(VERTEX_COUNT);
		entity.setUseIndices(false);  // disable indices 
		entity.setRenderType(4);
	}
	
	
	/**
	 * Both temporaries go back to their pool before returning, so a call holds no rectangles
	 * afterwards.
	 */
	private void addQuad(AlignType type, Texture texture, SimpleEntity entity) {
		QuadFiller filler = QuadFiller.getInstance();
		Rectangle vr = Rectangle.getTemp();
		Rectangle tr = Rectangle.getTemp();
		vertexGrid.getRect(type, vr);
		textureGrid.getRect(type, tr);
		filler.addOriginalQuad(vr, tr, texture, entity);
		Rectangle.releaseTemp(tr);
		Rectangle.releaseTemp(vr);
	}

	@Override
	public void setWidthHeight(float w, float h) {
		// The clamp runs only when the size changes; a request equal to the current size still
		// rebuilds the quads, as the first one after construction or a new stretch needs.
		if(w != _width || h != _height) {
			// Example: with a minimum width of 20, a request of 5 is raised to 20 before the
			// superclass applies it and NinePatch rebinds.
			w = w<getMinWidth() ? getMinWidth() : w;
			h = h<getMinHeight()? getMinHeight() : h;
			super.setWidthHeight(w, h);
		} else {
			rebind();
		}
	}
	
	
	/**
	 * Column edges come from lb.left, lb.right, rt.left and rt.right; row edges come from
	 * lb.bottom, lb.top, rt.bottom and rt.top.
	 */
	public class NineGrid {
		Rectangle lb, rt;
		
		/**
		 * Fills the given rect with one of the nine cells and returns it; any AlignType outside
		 * the nine handled here throws a RuntimeException.
		 */
		public Rectangle getRect(AlignType type, Rectangle rect) {
			Vector2f lb = Vector2f.getTemp();
			Vector2f rt = Vector2f.getTemp();
			switch(type) {
				case CENTER:
					lb.set(this.lb.getRight(), this.lb.getTop());
					rt.set(this.rt.getLeft(), this.rt.getBottom());
					break;
				case CENTER_TOP:
					lb.set(this.lb.getRight(), this.rt.getBottom());
					rt.set(this.rt.getLeft(), this.rt.getTop());
					break;
				case CENTER_BOTTOM:
					lb.set(this.lb.getRight(), this.lb.getBottom());
					rt.set(this.rt.getLeft(), this.lb.getTop());
					break;
				case LEFT_TOP:
					lb.set(this.lb.getLeft(), this.rt.getBottom());
					rt.set(this.lb.getRight(), this.rt.getTop());
					break;
				case LEFT_CENTER:
					lb.set(this.lb.getLeft(), this.lb.getTop());
					rt.set(this.lb.getRight(), this.rt.getBottom());
					break;
				case LEFT_BOTTOM:
					lb.set(this.lb.getLeft(), this.lb.getBottom());
					rt.set(this.lb.getRight(), this.lb.getTop());
					break;
				case RIGHT_TOP:
					lb.set(this.rt.getLeft(), this.rt.getBottom());
					rt.set(this.rt.getRight(), this.rt.getTop());
					break;
				case RIGHT_CENTER:
					lb.set(this.rt.getLeft(), this.lb.getTop());
					rt.set(this.rt.getRight(), this.rt.getBottom());
					break;
				case RIGHT_BOTTOM:
					lb.set(this.rt.getLeft(), this.lb.getBottom());
					rt.set(this.rt.getRight(), this.lb.getTop());
					break;
				default:
					throw new RuntimeException("not supported type: " + type);
			}
			rect.setFromVertices(lb, rt);
			Vector2f.releaseTemp(lb);
			Vector2f.releaseTemp(rt);
			return rect;
		}
	}
}
