/*
 * Describes a view rectangle in pixels for Screen.CURRENT_SCREEN. The rectangle is either picked
 * from several per-screen Data entries or scaled from one reference Data. A left or top value may
 * be HEAD, TAIL or CENTER, which getLeft and getTop resolve against the current screen's width or
 * height. Any other value is returned as a pixel offset.
 */
package com.calvitor.fa.application.ui.widget.layout;

public class LayoutSize {
    
    /**
     * The sentinels are negative, so the scaling constructor copies any negative left or top
     * unchanged instead of scaling it.
     */
    public static final int CENTER      = -1;
    public static final int TAIL        = -2;
    public static final int HEAD        = -3;
    
    private Data _currentData;
    
    public static class Data {
        private Screen _screen;
        private int _left;
        private int _top;
        private int _width;
        private int _height;
        /**
         * A negative parent size means positions are measured against the whole screen.
         */
        private float _parentWidth;
        private float _parentHeight;
        
        public Data(Screen screen, int left, int top, int width, int height, int parentWidth, int parentHeight) {
            _screen = screen;
            _left = left;
            _top = top;
            _width = width;
            _height = height;
            _parentWidth = parentWidth;
            _parentHeight = parentHeight;
        }
        
        public Data(Screen screen, int left, int top, int width, int height) {
            this(screen, left, top, width, height, -1, -1);
        }
        
        /**
         * Scales by one uniform factor s, the smaller of the width and height ratios. Left and top
         * keep their fraction of the free space (container minus box). For example, a seed on
         * 800x480 moved to 1280x720 gives s = 1.5, and a 100-wide box becomes 150. A left of 350
         * gives 350/(800-100)*(1280-150) = 565. A parent size of -1 scales to -1.5, which is still
         * negative, so the screen is still used.
         */
        public Data(Screen screen, Data seed) {
            _screen = screen;
            
            float scaleX = (_screen.getWidth() * 1.f) / seed._screen.getWidth();
            float scaleY = (_screen.getHeight() * 1.f) / seed._screen.getHeight();
            
            float s = Math.min(scaleX, scaleY);
            
            _width = (int)(seed._width*s);
            _height= (int)(seed._height*s);
            
            _parentWidth = seed._parentWidth*s;
            _parentHeight = seed._parentHeight*s;
            
            if (seed._left < 0) {
                _left = seed._left;
            }else{
                float num = -1;
                float dem = -1;
                if(_parentWidth < 0){
                    num = screen.getWidth();
                }else{
                    num = _parentWidth;
                }
                if(seed._parentWidth < 0)
                dem = seed._screen.getWidth();
                else
                dem = seed._parentWidth;
                
                dem = dem - seed._width;
                num = num - _width;
                
                // seed._left is an int but dem is a float, so this divides in floating point
                // before truncating to int.
                _left = (int) ((seed._left / dem) * num);
            }
            
            if (seed._top < 0) {
                _top = seed._top;
            }else{
            	float num = -1;
                float dem = -1;
                
                if(_parentHeight < 0){
                    num = screen.getHeight();
                }else{
                    num = _parentHeight;
                }
                
                if(seed._parentHeight < 0)
                    dem = seed._screen.getHeight();
                    else
                    dem = seed._parentHeight;
                    
                dem = dem - seed._height;
                num = num - _height;
                    
                _top = (int) ((seed._top / dem) * num);
            }
        }
    }
    
    /**
     * Keeps the first Data whose screen is CURRENT_SCREEN and throws RuntimeException when none
     * matches. A call with exactly one Data picks the non-varargs constructor below, so a single
     * Data is always scaled.
     */
    public LayoutSize(Data... datas) {
        int length = datas.length;
        for (int i=0;i<length;i++) {
            if (datas[i]._screen == Screen.CURRENT_SCREEN) {
                _currentData = datas[i];
                return;
            }
        }
        
        throw new RuntimeException("Can't find the matched layout data");
    }
    
    public LayoutSize(Data standardData) {
        _currentData = new Data(Screen.CURRENT_SCREEN, standardData);
    }
    
    /**
     * Covers the whole current screen from (0, 0), sized to its width and height.
     */
    public static LayoutSize getFullSize() {
        Screen scr = Screen.CURRENT_SCREEN;
        return new LayoutSize(new Data(scr, 0, 0, scr.getWidth(), scr.getHeight()));
    }
   
    /**
     * Sentinels are resolved against the screen width, even when the Data has a parent width. TAIL
     * puts the right edge flush with the screen, and CENTER uses integer division: screen 720 and
     * width 200 give 260.
     */
    public int getLeft() {
        int screenWidth = _currentData._screen.getWidth();
        switch (_currentData._left) {
        case HEAD: {
            return 0;
        }
        case TAIL: {
            return screenWidth - _currentData._width;
        }
        case CENTER: {
            return (screenWidth - _currentData._width) / 2;
        }
        default: return _currentData._left;
        }
    }
    
    /**
     * Same rules as getLeft, applied along the vertical axis with the screen height.
     */
    public int getTop() {
        int screenHeight = _currentData._screen.getHeight();
        switch (_currentData._top) {
        case HEAD: {
            return 0;
        }
        case TAIL: {
            return screenHeight - _currentData._height;
        }
        case CENTER: {
            return (screenHeight - _currentData._height) / 2;
        }
        default: return _currentData._top;
        }
    }
    
    public int getWidth() {
        return _currentData._width;
    }
    
    public int getHeight() {
        return _currentData._height;
    }
    
}
