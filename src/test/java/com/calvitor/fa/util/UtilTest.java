/*
 * Tests the util classes: BitSet sub-ranges and offset intersects, TwoDimensionBitSet intersects
 * at a row and column offset, PlistParser on nested dict, integer, real, string, true and array
 * values, and IntMap put, overwrite, get and iteration.
 */
package com.calvitor.fa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class UtilTest {

	@Test
	public void bitSetRangeAndOffsetIntersects() {
		BitSet bits = new BitSet();
		bits.set(3);
		bits.set(5);
		// get(2, 6) shifts the bits down by 2, so bit 3 becomes 1 and bit 5 becomes 3.
		BitSet sub = bits.get(2, 6);
		assertTrue(sub.get(1));
		assertTrue(sub.get(3));
		assertEquals(2, sub.cardinality());

		BitSet other = new BitSet();
		other.set(0);
		// other's bit j is compared with bit j + offset of this
		assertTrue(bits.intersects(other, 3));
		// Offset 3 puts other's bit 0 on bit 3, which is set; offset 4 puts it on bit 4, which is
		// not.
		assertFalse(bits.intersects(other, 4));
		other.set(7);
		assertTrue(bits.intersects(other, -2));
		// With other's bits 0 and 7, offset -2 puts bit 7 on bit 5, which is set, while offset -7
		// puts them on -7 and 0, neither of which is set.
		assertFalse(bits.intersects(other, -7));

		// the same placement as the offset and(): the other's (0,0) lands at (row 1, column 3)
		TwoDimensionBitSet map = new TwoDimensionBitSet(8, 4);
		map.set(1, 3);
		TwoDimensionBitSet dot = new TwoDimensionBitSet(2, 2);
		dot.set(0, 0);
		assertTrue(map.intersects(dot, 1, 3));
		// Moving the column to 4 or the row to 0 misses the one set cell.
		assertFalse(map.intersects(dot, 1, 4));
		assertFalse(map.intersects(dot, 0, 3));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void plistParse() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
				+ "<plist version=\"1.0\"><dict>\n"
				+ "<key>frames</key><dict><key>a.png</key><dict><key>x</key><integer>12</integer>"
				+ "<key>offsetX</key><real>-1.5</real></dict></dict>\n"
				+ "<key>metadata</key><dict><key>size</key><string>{512,256}</string></dict>\n"
				+ "<key>list</key><array><true/><string></string></array>\n"
				+ "</dict></plist>";
		HashMap<String, Object> map = PlistParser.parse(new ByteArrayInputStream(xml.getBytes()));
		HashMap<String, Object> frame = (HashMap<String, Object>) ((HashMap<String, Object>) map.get("frames")).get("a.png");
		assertEquals(12, PlistParser.getIntValue(frame, "x"));
		assertEquals(-1.5f, ((Number) frame.get("offsetX")).floatValue(), 0);
		assertEquals("{512,256}", PlistParser.getStringValue((HashMap<String, Object>) map.get("metadata"), "size"));
		ArrayList<Object> list = (ArrayList<Object>) map.get("list");
		assertEquals(Boolean.TRUE, list.get(0));
		assertEquals("", list.get(1));
	}

	@Test
	public void intMapPutGetIterate() {
		IntMap<String> map = new IntMap<String>();
		for (int i = 0; i < 100; i++) {
			map.put(i * 31, "v" + i);
		}
		// 31 is already a key (1 x 31), so this overwrites it and the count stays at 100.
		map.put(31, "x");
		assertEquals("x", map.get(31));
		assertEquals("v99", map.get(99 * 31));
		assertNull(map.get(1));
		int count = 0;
		for (IntMap.Entry<String> e : map) {
			assertTrue(e.getValue() != null);
			count++;
		}
		assertEquals(100, count);
	}
}
