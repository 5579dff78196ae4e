/*
 * Shared refresh flag for data managers: subclasses raise it after new data arrives, and readers
 * check and then reset it.
 */
package com.calvitor.fa.application.model.data;

public abstract class BaseDataManager {

	/**
	 * volatile makes a change from one thread visible to readers on another.
	 */
	private volatile boolean refreaseViewFlag = false;
	
	public boolean isRefreshViewFlagOn() {
		return refreaseViewFlag;
	}
	// 让刷新界面填写为真
	protected boolean setRefreshViewFlagOn() {
		refreaseViewFlag = true;
		return refreaseViewFlag;
	}

	public void resetRefreshViewFlag() {
		refreaseViewFlag = false;
	}
}
