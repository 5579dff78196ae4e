/*
 * Declares one SoundType per raw sound resource, pairing each resource id with a boolean flag. The
 * flag is true for every sound except snd_29, snd_30 and snd_31. ALL_SOUNDS gathers all thirty
 * constants, listed in the same order as the R.raw ids rather than in declaration order.
 */
package com.calvitor.fa;

import com.calvitor.sound.SoundType;

public class Sounds {
	public static final SoundType snd_1 = new SoundType(R.raw.snd_1,true);
    public static final SoundType snd_11 = new SoundType(R.raw.snd_11,true);
    public static final SoundType snd_12 = new SoundType(R.raw.snd_12,true);
    public static final SoundType snd_13 = new SoundType(R.raw.snd_13,true);
    public static final SoundType snd_14_1 = new SoundType(R.raw.snd_14_1,true);
    public static final SoundType snd_14_2 = new SoundType(R.raw.snd_14_2,true);
    public static final SoundType snd_15 = new SoundType(R.raw.snd_15,true);
    public static final SoundType snd_17 = new SoundType(R.raw.snd_17,true);
    public static final SoundType snd_18 = new SoundType(R.raw.snd_18,true);
    public static final SoundType snd_19 = new SoundType(R.raw.snd_19,true);
    public static final SoundType snd_2 = new SoundType(R.raw.snd_2,true);
    public static final SoundType snd_20 = new SoundType(R.raw.snd_20,true);
    public static final SoundType snd_21 = new SoundType(R.raw.snd_21,true);
    public static final SoundType snd_22 = new SoundType(R.raw.snd_22,true);
    public static final SoundType snd_23 = new SoundType(R.raw.snd_23,true);
    public static final SoundType snd_24 = new SoundType(R.raw.snd_24,true);
    /**
     * One of only three sounds built with false.
     */
    public static final SoundType snd_29 = new SoundType(R.raw.snd_29,false);
    public static final SoundType snd_3 = new SoundType(R.raw.snd_3,true);
    public static final SoundType snd_30 = new SoundType(R.raw.snd_30,false);
    public static final SoundType snd_31 = new SoundType(R.raw.snd_31,false);
    public static final SoundType snd_4 = new SoundType(R.raw.snd_4,true);
    public static final SoundType snd_5_1 = new SoundType(R.raw.snd_5_1,true);
    public static final SoundType snd_5_2 = new SoundType(R.raw.snd_5_2,true);
    public static final SoundType snd_6 = new SoundType(R.raw.snd_6,true);
    public static final SoundType snd_7_1 = new SoundType(R.raw.snd_7_1,true);
    public static final SoundType snd_7_2 = new SoundType(R.raw.snd_7_2,true);
    public static final SoundType snd_8 = new SoundType(R.raw.snd_8,true);
    public static final SoundType snd_9 = new SoundType(R.raw.snd_9,true);
    /**
     * These two are declared last but still come before ALL_SOUNDS, so they are set up in time.
     */
    public static final SoundType snd_16_1 = new SoundType(R.raw.snd_16_1,true);
    public static final SoundType snd_16_2 = new SoundType(R.raw.snd_16_2,true);
 
 
    /**
     * Static fields are set up in text order, so this array must stay below every constant it
     * lists or those entries would be null; adding a sound means adding both a field and an entry
     * here.
     */
    public static final SoundType[] ALL_SOUNDS = {
    	snd_1, snd_11, snd_12, snd_13, snd_14_1, snd_14_2, snd_15, snd_16_1, snd_16_2, snd_17, snd_18, snd_19, 
    	snd_2, snd_20, snd_21, snd_22, snd_23, snd_24, snd_29, snd_3, snd_30, snd_31, snd_4, snd_5_1, snd_5_2, 
    	snd_6, snd_7_1, snd_7_2, snd_8, snd_9
    };
}
