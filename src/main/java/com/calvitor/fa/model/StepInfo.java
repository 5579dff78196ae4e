package com.calvitor.fa.model;

public class StepInfo {
	public int type;
	public int duration;

	/**
	 * The orientation argument is stored in type.
	 */
	public StepInfo(int orientation, int duration) {
		super();
		this.type = orientation;
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "{type=" + type + " ,duration=" + duration + "}";
	}

	/**
	 * Wire size: two 4-byte ints.
	 */
	public static int getDataLength() {
		return 8;
	}

}
