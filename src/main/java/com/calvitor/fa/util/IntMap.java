/*
 * Stores entries in a power-of-two array of singly linked chains. put and get hash the key to a
 * bucket and walk that bucket's chain. put links new keys at the head of the chain and doubles the
 * array once size passes three quarters of its length. The iterator walks the buckets in array
 * order and each chain from its head. There is no removal, so size only grows.
 */
package com.calvitor.fa.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A hash map with int keys, chained in buckets. Iteration order is not defined.
 */
public class IntMap<V> implements Iterable<IntMap.Entry<V>> {

	public static class Entry<V> {
		private final int key;
		private V value;
		private Entry<V> next;

		private Entry(int key, V value, Entry<V> next) {
			this.key = key;
			this.value = value;
			this.next = next;
		}

		public V getValue() {
			return value;
		}
	}

	/**
	 * index masks with capacity - 1, so the capacity must stay a power of two. Starting at 16 and
	 * only doubling keeps it one.
	 */
	private Entry<V>[] table = newTable(16);
	private int size;

	@SuppressWarnings("unchecked")
	private static <V> Entry<V>[] newTable(int capacity) {
		return new Entry[capacity];
	}

	private static int index(int key, int capacity) {
		// Folding the high half into the low bits separates keys that differ only above bit 15.
		// For example, 0x10000 and 0x20000 fall in buckets 1 and 2 of 16 instead of both in bucket
		// 0.
		return (key ^ (key >>> 16)) & (capacity - 1);
	}

	/**
	 * Replaces the value of a key that is already there.
	 */
	public void put(int key, V value) {
		int i = index(key, table.length);
		for (Entry<V> e = table[i]; e != null; e = e.next) {
			if (e.key == key) {
				e.value = value;
				return;
			}
		}
		// A new key goes at the head of its chain, in front of the older entries.
		table[i] = new Entry<V>(key, value, table[i]);
		// With 16 buckets, the 13th key makes size 13, which is more than 12, so the table doubles
		// to 32.
		if (++size > table.length * 3 / 4) {
			resize();
		}
	}

	public V get(int key) {
		for (Entry<V> e = table[index(key, table.length)]; e != null; e = e.next) {
			if (e.key == key) {
				return e.value;
			}
		}
		return null;
	}

	private void resize() {
		Entry<V>[] newTable = newTable(table.length * 2);
		for (Entry<V> e : table) {
			while (e != null) {
				Entry<V> next = e.next;
				// Each entry is rehashed against the new length. Because the table doubles, an
				// entry either stays at i or moves to i plus the old length. The same Entry
				// objects are relinked rather than copied, and their order within a chain may
				// reverse.
				int i = index(e.key, newTable.length);
				e.next = newTable[i];
				newTable[i] = e;
				e = next;
			}
		}
		table = newTable;
	}

	@Override
	public Iterator<Entry<V>> iterator() {
		return new Iterator<Entry<V>>() {
			// bucket is the next array slot to scan, one past the bucket of the entry held in
			// next.
			private int bucket = 0;
			// The first entry is found when the iterator is built, so hasNext is correct before
			// any next call. bucket is declared above, so it is already 0 when advance runs here.
			private Entry<V> next = advance(null);

			private Entry<V> advance(Entry<V> e) {
				// Follows the current chain first. Only when that chain ends does the scan move on
				// to later buckets.
				if (e != null && e.next != null) {
					return e.next;
				}
				while (bucket < table.length) {
					Entry<V> first = table[bucket++];
					if (first != null) {
						return first;
					}
				}
				return null;
			}

			@Override
			public boolean hasNext() {
				return next != null;
			}

			@Override
			public Entry<V> next() {
				if (next == null) {
					throw new NoSuchElementException();
				}
				Entry<V> e = next;
				next = advance(e);
				return e;
			}
		};
	}
}
