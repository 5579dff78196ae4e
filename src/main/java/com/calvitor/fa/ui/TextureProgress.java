/*
 * Base class for a node whose drawn entity shows a percentage from 0 to 1. Subclasses build the
 * entity in fillEntity, which drawSelf runs only when the dirty flag is set.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.SceneNode;

import javax.microedition.khronos.opengles.GL10;

/**
 * A texture display which can show progress by set the percent
 * 
 */
public abstract class TextureProgress extends SceneNode {
    protected float _percent = 1.0f;

    protected boolean _dirty = true;

    public float getPercent() {
        return _percent;
    }

    public void setPercent(float percent) {
        
        // Out-of-range values are clamped, so 1.5 becomes 1.0. An unchanged value leaves the flag
        // alone.
        if(percent > 1.  ) {
            percent = 1.0f;
        } else if(percent < 0.) {
            percent = 0.0f;
        }
        
        if (_percent != percent) {
            _percent = percent;

            _dirty = true;
        }
    }
    
    public void setDirtyFlag() {
        _dirty = true;
    }

    protected void drawSelf(GL10 gl) {
        if (_dirty) {
            fillEntity();

            _dirty = false;
        }

        super.drawSelf(gl);
    }

    protected abstract void fillEntity();
}
