/*
 * Gives each thread its own FillBuffers, created on that thread's first get().
 */
package com.calvitor.fa.font.ttf.util;

/**
 * Gives each thread its own FillBuffers.
 */
public class FillerLocal extends ThreadLocal<FillBuffers> {
	@Override
	protected FillBuffers initialValue() {
		return new FillBuffers();
	}
}
