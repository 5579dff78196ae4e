/*
 * An immutable pair of a raw resource id and an effect flag. The id is readable only within this
 * package, where SoundManagerImpl loads and plays it.
 */
package com.calvitor.sound;

/**
 * A raw sound resource. Effects are short sounds played over anything; the others are background
 * music tracks.
 */
public class SoundType {

	private final int rawResId;
	private final boolean effect;

	public SoundType(int rawResId, boolean isEffect) {
		this.rawResId = rawResId;
		this.effect = isEffect;
	}

	public boolean isEffect() {
		return effect;
	}

	int getRawResId() {
		return rawResId;
	}
}
