/*
 * Remembers the last timestamp seen for each source id, which must be below the array length (4 by
 * default), and reports expiry once per timestamp change.
 */
package com.calvitor.fa.font.ttf.listeners;

public class DataReceiver implements IDataReceiver {
	
	protected long[] _tstamps;
	protected int _tstampsid;
	
	public DataReceiver(int interest){
		_tstamps = new long[interest];
	}
	
	public DataReceiver(){
		_tstamps = new long[4];
	}
	
	@Override
	public boolean isExpired(final IDataSource source){
		int id = source.getId();
		long stamp = source.getTimeStamp();
		if(stamp!=_tstamps[id]){
			_tstamps[id] = stamp;
			return true;
		}
		return false;
	}
}
