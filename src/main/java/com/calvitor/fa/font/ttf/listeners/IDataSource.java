/*
 * Exposes a source's id and change timestamp, which receivers compare to detect updates.
 */
package com.calvitor.fa.font.ttf.listeners;

public interface IDataSource {
	
	public int getId();
	
	public long getTimeStamp();
	
}
