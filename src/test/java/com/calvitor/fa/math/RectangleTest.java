/*
 * Tests Rectangle (x, y, width, height): edge setters and how shared edges count for contains,
 * containsWithGrid and overlaps.
 */
package com.calvitor.fa.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RectangleTest {

	@Test
	public void edgeSettersKeepTheOppositeEdge() {
		Rectangle r = new Rectangle(10, 20, 100, 50);
		assertEquals(110, r.getRight(), 0);
		assertEquals(70, r.getTop(), 0);

		// setLeft(30) keeps the right edge at 110, so the width becomes 80; setBottom(40) keeps
		// the top at 70.
		r.setLeft(30);
		r.setBottom(40);
		assertEquals(30, r.getLeft(), 0);
		assertEquals(110, r.getRight(), 0);
		assertEquals(40, r.getBottom(), 0);
		assertEquals(70, r.getTop(), 0);

		// setRight(60) gives a width of 60 - 30 = 30, and setTop(100) gives a height of 100 - 40 =
		// 60.
		r.setRight(60);
		r.setTop(100);
		assertEquals(30, r.getLeft(), 0);
		assertEquals(30, r.getWidth(), 0);
		assertEquals(40, r.getBottom(), 0);
		assertEquals(60, r.getHeight(), 0);
	}

	@Test
	public void containsAndOverlaps() {
		Rectangle r = new Rectangle(0, 0, 100, 100);
		assertTrue(r.contains(0, 100));
		assertFalse(r.contains(50, 101));

		Rectangle inner = new Rectangle(10, 10, 20, 20);
		Rectangle onEdge = new Rectangle(0, 0, 50, 100);
		assertTrue(r.contains(inner));
		// onEdge touches r's left, bottom and top edges; contains rejects that, while
		// containsWithGrid accepts it.
		assertFalse(r.contains(onEdge));
		assertTrue(r.containsWithGrid(onEdge));
		assertFalse(r.containsWithGrid(new Rectangle(-1, 0, 50, 50)));

		assertTrue(r.overlaps(new Rectangle(90, 90, 20, 20)));
		// Sharing only the edge x = 100 does not count as an overlap.
		assertFalse(r.overlaps(new Rectangle(100, 0, 20, 20)));
		assertFalse(r.overlaps(new Rectangle(0, -20, 20, 20)));
	}
}
