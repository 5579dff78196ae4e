/*
 * Carries a fixed id and a timestamp; resign stamps the current time in milliseconds, so
 * timestamp-comparing receivers see a change unless the millisecond is unchanged.
 */
package com.calvitor.fa.font.ttf.listeners;

public class DataSource implements IDataSource {

	protected long _timestamp;
	protected int _id;
	
	public DataSource(int id){
		_id = id;
		
		resign();
	}
	
	@Override
	public long getTimeStamp() {
		return _timestamp;
	}
	
	public void resign(){
		setTimeStemp(System.currentTimeMillis());
	}
	
	public void setTimeStemp(long timestamp){
		_timestamp = timestamp;
	}

	@Override
	public int getId() {
		return _id;
	}

}
