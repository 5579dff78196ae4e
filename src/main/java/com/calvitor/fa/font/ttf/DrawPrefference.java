/*
 * Holds alignment, wrapping and line-spacing settings and applies them to laid-out line data for a
 * DrawableText.
 */
package com.calvitor.fa.font.ttf;

import com.calvitor.fa.font.ttf.frame.DrawableText;

/**
 * draw prefference for {@link DrawableText}
 * 
 *
 */
public class DrawPrefference {

    private float _paramx, _wrappedWidth ,_lineMargin = -1;

    private boolean _linewrap;

    public  float getWrapperedWidth(){
        // With wrapping off, a fixed 2048 is returned as the available width.
        return _linewrap ? _wrappedWidth : 1024*2;
    }

    public void setAline(float paramx) {
        this._paramx = paramx;
    }

    public void setLineWrap(boolean b) {
        this._linewrap = b;
	}

    public void setWrapedWidth(float width){
        _wrappedWidth = width;
    }


    /**
     *  adjust line positions
     *  
     * @param width the aligned width
     */
	public <E extends ParsedStyle> void aline(float width, float height, float[] data, int count, DrawableText<E> dt) {
		for (int idx = 0; idx < count; idx += 5) {
		    // Records are five floats; with _paramx 0.5 and a value of 100 in slot 3, slot 0
		    // becomes -50. A _lineMargin left at -1 keeps each line's own slot 1.
		    data[idx] = -_paramx * data[idx + 3];
            if(_lineMargin > 0 && idx > 0)
            data[idx + 1] = data[idx + 1 - 5] - _lineMargin;
		}
		dt.setSize(width, height, width * _paramx, height);
	}

    public void setLineMargin(float lineMargin) {
        _lineMargin = lineMargin;
    }
}
