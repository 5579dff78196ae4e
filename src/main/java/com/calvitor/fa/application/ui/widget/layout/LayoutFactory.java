/*
 * Base for building the Android view tree around the game's GL surface. gen creates a full-size
 * RelativeLayout and passes it to the subclass fillup. The helper methods add image and text views
 * whose size and top-left position come from a LayoutSize. The display density is read once in the
 * constructor and used to turn a pixel height into a text size.
 */
package com.calvitor.fa.application.ui.widget.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class LayoutFactory {

    protected Context _context;
    protected Activity _activity;
    protected Resources _res;
    protected float _density;
    
    public LayoutFactory(Activity activity) {
        _context = activity;
        _activity = activity;
        _res = activity.getResources();
        
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        _density = displayMetrics.density;
    }
    
    /**
     * Size comes straight from LayoutSize in pixels. Position is set only through the left and top
     * margins, so the child is placed from the parent's top-left corner, and the right and bottom
     * margins are zero.
     */
    protected RelativeLayout.LayoutParams getParams(LayoutSize ls) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ls.getWidth(), ls.getHeight());
        params.setMargins(ls.getLeft(), ls.getTop(), 0, 0);
        return params;
    }
    
    protected void addChild(RelativeLayout parent, View child, LayoutSize ls) {
        child.setLayoutParams(getParams(ls));
        parent.addView(child);
    }
    
    protected View addImageView(RelativeLayout parent, LayoutSize ls) {
        ImageView view = new ImageView(_context);
        addChild(parent, view, ls);
        return view;
    }
    
    /**
     * The text size derives from the box height: height / density / 1.2, applied by
     * setTextSize(float) in sp. For example, a 48 px box at density 2 gives 20 sp, which leaves
     * some vertical room inside the box.
     */
    protected void addTextViewToParent(RelativeLayout parent, TextView textView, LayoutSize ls, int id) {
        addChild(parent, textView, ls);
        textView.setId(id);
        textView.setBackgroundResource(android.R.color.transparent);
        textView.setPadding(0, 0, 0, 0);
        textView.setSingleLine();
        textView.setTextColor(Color.argb(255, 255, 255, 255));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(ls.getHeight() / _density / 1.2f);
    }
    
    protected TextView addTextView(ViewGroup parent, int id, String content, int color, float size, int alignment, boolean isSingleLine, LayoutSize ls) {
        // A null parent yields null, and no view is created.
        if (null == parent) return null;
        
        TextView tv = new TextView(_context);
        // Only a RelativeLayout parent uses ls. Any other ViewGroup gets the view added with its
        // default params.
        if (parent instanceof RelativeLayout) {
            addChild((RelativeLayout)parent, tv, ls);
        }
        else {
            parent.addView(tv);
        }
        // Ids of zero or below leave the view without an id.
        if (id > 0) {
            tv.setId(id);
        }
        if (null != content) {
            tv.setText(content);
        }
        if (isSingleLine) {
            tv.setSingleLine();
        }
        tv.setTextColor(color);
        tv.setGravity(alignment);
        // Here the size is taken as given in sp, not derived from ls as in addTextViewToParent.
        tv.setTextSize(size);
        
        return tv;
    }
    
    public View gen(GLSurfaceView surfaceview) {
        RelativeLayout view = new RelativeLayout(_context);
        // -1 is MATCH_PARENT in both directions.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));
        fillup(view, surfaceview);
        return view;
    }
    
    public abstract void fillup(RelativeLayout view, GLSurfaceView surfaceview);
    
}
