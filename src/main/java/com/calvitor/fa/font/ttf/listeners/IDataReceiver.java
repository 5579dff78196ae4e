/*
 * Decides whether a source has changed since this receiver last checked it.
 */
package com.calvitor.fa.font.ttf.listeners;

public interface IDataReceiver {
	
	public boolean isExpired(final IDataSource sender);
	
}
