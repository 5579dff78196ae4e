/*
 * Reads a stream int by handing the call straight to ByteUtil.readInt.
 */
package com.calvitor.fa.util;

import com.calvitor.fa.font.ttf.util.ByteUtil;

import java.io.IOException;
import java.io.InputStream;

public class ReadCommon {

	/**
	 * Reads a big-endian int, high byte first, as ByteUtil does.
	 */
	public static int readInt(InputStream in) throws IOException {
		return ByteUtil.readInt(in);
	}
}
