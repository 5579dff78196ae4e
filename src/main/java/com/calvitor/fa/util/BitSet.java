/*
 * Extends java.util.BitSet with a range copy that keeps this subclass and with an overlap test
 * that shifts one set against the other.
 */
package com.calvitor.fa.util;

/**
 * java.util.BitSet with a sub-range get that returns this type and an intersects that shifts the
 * other set, as TwoDimensionBitSet needs.
 */
public class BitSet extends java.util.BitSet {

	public BitSet() {
		super();
	}

	public BitSet(int nbits) {
		super(nbits);
	}

	@Override
	public BitSet get(int fromIndex, int toIndex) {
		// super.get returns a plain java.util.BitSet, so its bits are or'ed into a new instance of
		// this type. The copy is indexed from 0: bit fromIndex becomes bit 0.
		BitSet result = new BitSet(toIndex - fromIndex);
		result.or(super.get(fromIndex, toIndex));
		return result;
	}

	/**
	 * True when some bit j set in set has bit j + offset set in this, the same placement as
	 * TwoDimensionBitSet's offset and(). Bits of set that land below 0 are ignored; for example
	 * with offset 2, bit 0 of set is compared with bit 2 of this.
	 */
	public boolean intersects(BitSet set, int offset) {
		// Starting at -offset skips every bit of set that would map below index 0. For example,
		// with offset -3 the walk starts at bit 3 of set, which is compared with bit 0 of this.
		for (int j = set.nextSetBit(Math.max(0, -offset)); j >= 0; j = set.nextSetBit(j + 1)) {
			if (get(j + offset)) {
				return true;
			}
		}
		return false;
	}
}
