/*
 * Carries a packed alpha bit array and its grid size, defaulting to one.
 */
package com.calvitor.fa.model.config;

/**
 * 遮罩数据类 <p>
 */
public class AlphaBitsData {
    
    public byte[] alphaBits;
    
    public int alphaGridSize = 1;

}
