/*
 * Watches one DataSource and returns true once each time its timestamp differs from the last one
 * seen, which starts at zero.
 */
package com.calvitor.fa.font.ttf.listeners;

public class DataSignatureChecker {
	protected long _tstamps;
	protected DataSource _source;
	
	public DataSignatureChecker(final DataSource source){
		_source = source;
	}
	
	public boolean isExpired(){
		long stamp = _source.getTimeStamp();
		if(stamp!=_tstamps){
			_tstamps = stamp;
			return true;
		}
		return false;
	}
}
