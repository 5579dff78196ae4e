/*
 * Each factory forwards its count unchanged to the matching ByteUtil method, giving the rest of
 * the code one place to create its float, short, int and byte buffers.
 */
package com.calvitor.fa.util;

import com.calvitor.fa.font.ttf.util.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

/**
 * Direct buffers in native byte order, sized in elements. ByteUtil already makes them.
 */
public class BufferUtils {

	public static ByteBuffer createByteBuffer(int count) {
		return ByteUtil.byteBuffer(count);
	}

	public static FloatBuffer createFloatBuffer(int count) {
		return ByteUtil.floatBuffer(count);
	}

	public static ShortBuffer creatShortBuffer(int count) {
		return ByteUtil.shortBuffer(count);
	}

	public static IntBuffer createIntBuffer(int count) {
		return ByteUtil.intBuffer(count);
	}
}
