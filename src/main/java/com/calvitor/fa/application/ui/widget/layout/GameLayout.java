/*
 * Fills the root layout with just the GL surface view, given a fixed id and sized to match its
 * parent. getScreenRect converts a scene node's world bounding box to GL screen coordinates,
 * scales the pixel offsets by the screen scale factors, and insets the box by those offsets. It
 * returns a new Rectangle with its top measured from the top of the screen.
 */
package com.calvitor.fa.application.ui.widget.layout;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calvitor.fa.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.FlatNode;

public class GameLayout extends LayoutFactory {

    public GameLayout(Activity activity) {
        super(activity);
    }
    
    @Override
    public void fillup(RelativeLayout view, GLSurfaceView surfaceview) {
        surfaceview.setId(R.id.game_view);
        // Width and height of -1 are MATCH_PARENT, so the surface fills the layout.
        view.addView(surfaceview, new ViewGroup.LayoutParams(-1,-1));
    }
    
    /**
     * Uses the one x offset for both the left and right insets.
     */
    public Rectangle getScreenRect(FlatNode node, float xOffset, float yOffset)
    {
    	return getScreenRect(node,xOffset,xOffset,yOffset);
    }
    public Rectangle getScreenRect(FlatNode node, float xOffsetLeft, float xOffsetRight, float yOffset) {
    	Rectangle rect = Rectangle.getTemp();
    	node.getWorldBoundingBox(rect);
    	
    	// Converts in place, so the temporary rectangle now holds screen coordinates.
    	HUB.sceneViewManager.convertWorldRectToGLScreen(rect,rect);
    	xOffsetLeft *= HUB.sceneViewManager.getScreenWidthScale();
    	xOffsetRight *= HUB.sceneViewManager.getScreenWidthScale();
    	yOffset *= HUB.sceneViewManager.getScreenHeightScale();
    	
    	float l = rect.getLeft() + xOffsetLeft;
    	// Subtracting the rect top from the graphics height gives a top edge measured from the
    	// screen top. For example, height 720, top 500 and a scaled yOffset of 10 give t = 230.
    	float t = HUB.graphics.getHeight() - rect.getTop() + yOffset;
    	float w = rect.getWidth() - xOffsetLeft - xOffsetRight;
    	// The y offset insets both the top and the bottom edges, so the height shrinks by twice
    	// the offset.
    	float h = rect.getHeight() - 2 * yOffset;
    	
    	// A fresh Rectangle is returned because the temporary one is handed back to its pool just
    	// below.
    	Rectangle r = new Rectangle();
    	r.set(l, t, w, h);
    	Rectangle.releaseTemp(rect);
    	return r;
    }

}
