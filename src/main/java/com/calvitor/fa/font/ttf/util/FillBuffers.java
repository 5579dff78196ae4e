/*
 * Groups a frame filler and several matrix objects into one holder, reached through the static
 * FILLERS; initThreadLocal zeroes the shared static _id and swaps in a new FillerLocal for later
 * getFillBuffer calls.
 */
package com.calvitor.fa.font.ttf.util;

public class FillBuffers {

	public static int _id;
	public FrameFiller _fFiller = new FrameFiller();
	public TranslateMatrix _simpleTm = new TranslateMatrix();
	public TranslateMatrix _simpleTm1 = new TranslateMatrix();
	public TransformMatrix _tm = new TransformMatrix();
	public TranslateMatrix _tm1 = new TranslateMatrix();
	private static FillerLocal FILLERS = new FillerLocal();
	
	public static FillBuffers getFillBuffer(){
		return FILLERS.get();
	}
	
	public static void initThreadLocal(){
		_id = 0;
		FILLERS = new FillerLocal();
	}
}
