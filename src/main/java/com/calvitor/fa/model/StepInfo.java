/*
 * Pairs a step type with its duration; getDataLength reports a fixed 8 bytes, two 4-byte ints.
 */
package com.calvitor.fa.model;

public class StepInfo {
	public int type;
	public int duration;

	public StepInfo(int type, int duration) {
		super();
		this.type = type;
		this.duration = duration;
	}

	@Override
	public String toString() {
		return "{type=" + type + " ,duration=" + duration + "}";
	}

	public static int getDataLength() {
		return 8;
	}

}
