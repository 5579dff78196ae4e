/*
 * Single-source form of DataReceiver: keeps the last timestamp of one IDataSource, starting at
 * zero, and reports each change once.
 */
package com.calvitor.fa.font.ttf.listeners;

public class SimpleDataReceiver{
	
	private IDataSource source;
	private long _tstamps;
	
	public SimpleDataReceiver(IDataSource source){
		this.source = source;
	}
	
	public boolean isExpired(){
		long stamp = source.getTimeStamp();
		if(stamp!=_tstamps){
			_tstamps = stamp;
			return true;
		}
		return false;
	}
	
	
}
