/*
 * Keeps a grid of bits as a list of BitSet rows, with _arrayLength rows and a nominal width of
 * _nbits, and runs whole-grid and per-row bit operations on it. Whole-grid and, andNot, or,
 * intersects and xor pair rows by index and stop at the shorter grid; the offset forms of and,
 * intersects and xor first place the other grid's top-left corner at (row, column) in this one.
 * The set and flip methods cut their ranges at _nbits; clear does not. The and operation builds
 * its mask in one static scratch row that every instance shares.
 */
package com.calvitor.fa.util;

import java.util.ArrayList;

/**
 * 二維矩陣的BitSet
 *
 */
public class TwoDimensionBitSet {
	/**
	 * Scratch mask shared by all instances; and refills it for each row, so its contents never
	 * carry over between rows or calls.
	 */
	private static BitSet _tempBitSet = new BitSet(2048); //temp array
	private ArrayList<BitSet> _twoDimensionBitSet;
	/**
	 * Row width that set, flip, contains and xor use as their upper limit.
	 */
	private int _nbits;
	private int _arrayLength;
	
	public TwoDimensionBitSet() {
		_twoDimensionBitSet = new ArrayList<BitSet>(64);
		for(int i = 0; i < 64; i++)
			_twoDimensionBitSet.add(new BitSet());

		// The width comes from the first row's own size(), not from a given number.
		_nbits = _twoDimensionBitSet.get(0).size();
		_arrayLength = 64;
	}
	
	public TwoDimensionBitSet(int nbits, int arrayLength) {
		_nbits = nbits;
		_arrayLength = arrayLength;

		_twoDimensionBitSet = new ArrayList<BitSet>(arrayLength);
		for(int i = 0; i < arrayLength; i++)
			_twoDimensionBitSet.add(new BitSet(nbits));
	}
	
	/**
	 * Takes over the given list as its rows without copying it, so clone and the four-argument get
	 * must pass in lists they built.
	 */
	private TwoDimensionBitSet(ArrayList<BitSet> twoDimensionBitSet, int arrayLength, int nbits) {
		_twoDimensionBitSet = twoDimensionBitSet;
		_arrayLength = arrayLength;
		_nbits = nbits;
	}
	
	public void and(TwoDimensionBitSet twoDimensionBitSet) {
		and(twoDimensionBitSet, 0, 0);
	}
	
	/**
	 * Rows before row are left alone, and rows past the other grid's last row are left alone too
	 * because of the break. For row=-1 the pass at i=-1 is skipped and row 0 is ANDed with the
	 * other grid's row 1.
	 */
	public void and(TwoDimensionBitSet twoDimensionBitSet, int row, int column) {
		for(int i = row; i < _arrayLength; i++) {
			//underflow
			if(i < 0) {
			} else if(i - row < twoDimensionBitSet.getArrayLength()) { 
				int and1EndIdx = _tempBitSet.size();
				// Sets every mask bit first, so each position the other grid does not cover keeps
				// its current value after the AND.
				_tempBitSet.set(0, and1EndIdx);
				BitSet and2 = twoDimensionBitSet.get(i - row);
				for(int j = 0; j < twoDimensionBitSet.getNbits(); j++) {
					//underflow
					if(j + column < 0)
						continue;
					// Copies the other row's bit j to position j+column. With column=2 and a width
					// of 4, mask bits 2..5 come from bits 0..3 and every other position stays set.
					_tempBitSet.set(j+column, and2.get(j));
				}
				 
				//and
				BitSet and1 = _twoDimensionBitSet.get(i);
				and1.and(_tempBitSet);
			// over the boundary of the array
			} else if(i - row >= twoDimensionBitSet.getArrayLength())
				break;
		}
	}
	
	/**
	 * 若twoDimensionBitSet和this有size mismatch的問題，被造成這個現象的二維陣列就會截頭處理
	 * @param twoDimensionBitSet
	 */
	public void andNot(TwoDimensionBitSet twoDimensionBitSet) {
		for(int i = 0; i < _arrayLength; i++) {
			if(i >= twoDimensionBitSet.getArrayLength())
				break;
			// Only row counts are compared; rows are paired by index with no check on width.
			_twoDimensionBitSet.get(i).andNot(twoDimensionBitSet._twoDimensionBitSet.get(i));
		}
	}
	public int cardinality() {
		int result = 0;
		for(int i = 0; i < _arrayLength; i++)
			result += _twoDimensionBitSet.get(i).cardinality();
		return result;
	}
	
	public void clear() {
		for(int i = 0; i < _arrayLength; i++)
			_twoDimensionBitSet.get(i).clear();
	}
	
	public void clear(int arrayIndex, int bitIndex) {
		_twoDimensionBitSet.get(arrayIndex).clear(bitIndex);
	}
	
	public void clear(int arrayIndex, int fromIndex, int toIndex) {
		_twoDimensionBitSet.get(arrayIndex).clear(fromIndex, toIndex);
	}
	
	/**
	 * Does not check ranges against _nbits, unlike set and flip.
	 */
	public void clear(int fromArrayIndex, int toArrayIndex, int fromIndex,
			int toIndex) {
		for(int i = fromArrayIndex; i < toArrayIndex; i++) {
			_twoDimensionBitSet.get(i).clear(fromIndex, toIndex);
		}
	}
	
	public boolean contains(int bitIndex, int arrayIndex) {
		// Unlike get(arrayIndex, bitIndex), this also returns false for bitIndex >= _nbits.
		return (arrayIndex >= 0 && arrayIndex < _arrayLength && bitIndex >= 0 && bitIndex < _nbits) ? _twoDimensionBitSet.get(arrayIndex).get(bitIndex) : false;
	}
	
	@Override
	public Object clone() {
		ArrayList<BitSet> clone = new ArrayList<BitSet>(_arrayLength);
		for(int i = 0; i < _arrayLength; i++)
			clone.add((BitSet)_twoDimensionBitSet.get(i).clone());
		return new TwoDimensionBitSet(clone, _arrayLength, _nbits);
	}

	/**
	 * 兩個二維陣列，只要有其中一個bit位置不一樣就會回傳false
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null)
			return false;
		else if(!(obj instanceof TwoDimensionBitSet))
			return false;
		else {
			TwoDimensionBitSet twoDimensionBitSet = (TwoDimensionBitSet)obj;
			// Width (_nbits) is not compared, only the row count and the rows themselves.
			if(_arrayLength != twoDimensionBitSet.getArrayLength())
				return false;
			for(int i = 0; i < _arrayLength; i++) {
				if(!_twoDimensionBitSet.get(i).equals(twoDimensionBitSet._twoDimensionBitSet.get(i)))
					return false;
			}
			return true;
		}
	}
	
	public void flip() {
		flip(0, _arrayLength, 0, _nbits);
	}
	
	public void flip(int arrayIndex, int bitIndex) {
		if(bitIndex < this._nbits)
			_twoDimensionBitSet.get(arrayIndex).flip(bitIndex);
	}

	public void flip(int arrayIndex, int fromIndex, int toIndex) {
		// A toIndex at or past _nbits is cut to _nbits. A fromIndex at or past _nbits does nothing
		// and raises no error.
		if(fromIndex < this._nbits && toIndex < this._nbits)
			_twoDimensionBitSet.get(arrayIndex).flip(fromIndex, toIndex);
		else if(fromIndex < this._nbits && toIndex >= this._nbits)
			_twoDimensionBitSet.get(arrayIndex).flip(fromIndex, _nbits);
	}
	
	public void flip(int fromArrayIndex, int toArrayIndex, int fromIndex,
			int toIndex) {
		for(int i = fromArrayIndex; i < toArrayIndex; i++) {
			flip(i, fromIndex, toIndex);
		}
	}
	
	public BitSet get(int arrayIndex) {
		// A row index out of range gives a new empty BitSet that is not stored in the grid, so
		// changing it has no effect here.
		return (arrayIndex >= 0 && arrayIndex < _twoDimensionBitSet.size()) ? _twoDimensionBitSet.get(arrayIndex) : new BitSet();
	}
	
	public boolean get(int arrayIndex, int bitIndex) {
		return (arrayIndex >= 0 && arrayIndex < _twoDimensionBitSet.size() && bitIndex >= 0) ? _twoDimensionBitSet.get(arrayIndex).get(bitIndex) : false;
	}
	
	public BitSet get(int arrayIndex, int fromIndex, int toIndex) {
		BitSet returnBitSet;
		if(arrayIndex >= 0 && arrayIndex < _twoDimensionBitSet.size()) {
			/*
				處理產生負的Index的時候
			*/
			if(fromIndex < 0) {
				// With a negative fromIndex the result is shifted right. For fromIndex=-2 and
				// toIndex=3 it is 5 wide, bits 0..1 stay clear and bits 2..4 come from source bits
				// 0..2.
				returnBitSet = new BitSet(toIndex - fromIndex);
				for(int i = -fromIndex; i < (toIndex - fromIndex); i++) {
					if(_twoDimensionBitSet.get(arrayIndex).get(i+fromIndex)) {
						returnBitSet.set(i);
					}
				}
			} else {
				returnBitSet = _twoDimensionBitSet.get(arrayIndex).get(fromIndex, toIndex);
			}
		} else {
			// A row outside the grid gives an empty set that is toIndex-fromIndex wide.
			returnBitSet = new BitSet(toIndex - fromIndex);
		}
		return returnBitSet;
	}
	
	/**
	 * Cuts out a toIndex-fromIndex wide window of rows [fromArrayIndex, toArrayIndex). Rows
	 * outside this grid come back empty, and negative bit offsets shift the same way as in the
	 * three-argument get.
	 */
	public TwoDimensionBitSet get(int fromArrayIndex, int toArrayIndex, int fromIndex,
			int toIndex) {
		ArrayList<BitSet> returnBitSet = new ArrayList<BitSet>(toArrayIndex - fromArrayIndex);
		for(int i = fromArrayIndex; i < toArrayIndex; i++) {
			if(i >= 0 && i < _twoDimensionBitSet.size()) {
				if(fromIndex < 0) {
					BitSet subBitSet = new BitSet(toIndex - fromIndex);
					for(int j = -fromIndex; j < (toIndex - fromIndex); j++) {
						if(_twoDimensionBitSet.get(i).get(j+fromIndex)) {
							subBitSet.set(j);
						}
					}
					returnBitSet.add(subBitSet);
				} else {
					returnBitSet.add(_twoDimensionBitSet.get(i).get(fromIndex, toIndex));
				}
			} else {
				returnBitSet.add(new BitSet(toIndex - fromIndex));
			}
		}
		return new TwoDimensionBitSet(returnBitSet, toArrayIndex - fromArrayIndex, toIndex - fromIndex);
	}
	
	@Override
	public int hashCode() {
		// Folds the row hashes with 17 and 37 in row order. Grids that equals accepts have the
		// same row count and equal rows, so their hashes match.
		int result = 17;
		for(int i = 0; i < _arrayLength; i++)
			result = 37*result + _twoDimensionBitSet.get(i).hashCode();
		return result;
	}
	
	public boolean intersects(TwoDimensionBitSet twoDimensionBitSet) {
		for(int i = 0; i < _arrayLength; i++) {
			if(i >= twoDimensionBitSet.getArrayLength())
				return false;
			if(_twoDimensionBitSet.get(i).intersects(twoDimensionBitSet._twoDimensionBitSet.get(i)))
				return true;
		}
		return false;
	}
	
	public boolean intersects(TwoDimensionBitSet twoDimensionBitSet, int row, int column) {
		for(int i = row; i < _arrayLength; i++) {
			if(i < 0)
				continue;
			else if(i - row < twoDimensionBitSet.getArrayLength()) {
				// get(i - row) is checked for range, and the column offset is passed on to the
				// row's own intersects.
				if(_twoDimensionBitSet.get(i).intersects(twoDimensionBitSet.get(i - row), column))
					return true;
			} else if(i - row >= twoDimensionBitSet.getArrayLength())
				return false;
		}
		return false;
	}
	
	public boolean isEmpty() {
		for(int i = 0; i < _arrayLength; i++) {
			if(!_twoDimensionBitSet.get(i).isEmpty())
				return false;
		}
		return true;
	}
	
	public int length(int row) {
		return _twoDimensionBitSet.get(row).length();
	}
	
	public int nextClearBit(int arrayIndex, int fromIndex) {
		return _twoDimensionBitSet.get(arrayIndex).nextClearBit(fromIndex);
	}
	
	public int nextSetBit(int arrayIndex, int fromIndex) {
		return _twoDimensionBitSet.get(arrayIndex).nextSetBit(fromIndex);
	}
	
	public void or(TwoDimensionBitSet twoDimensionBitSet) {
		for(int i = 0; i < _arrayLength; i++) {
			if(i < twoDimensionBitSet.getArrayLength())
				_twoDimensionBitSet.get(i).or(twoDimensionBitSet.get(i));
			else if(i >= twoDimensionBitSet.getArrayLength())
				break;
		}
	}

	public void set(int arrayIndex, int bitIndex) {
		// A bitIndex at or past _nbits is dropped with no error.
		if(bitIndex < this._nbits)
			_twoDimensionBitSet.get(arrayIndex).set(bitIndex);
	}

	public void set(int arrayIndex, int bitIndex, boolean value) {
		if(bitIndex < this._nbits)
			_twoDimensionBitSet.get(arrayIndex).set(bitIndex, value);
	}

	public void set(int arrayIndex, int fromIndex, int toIndex) {
		// Same cutting of the range as the three-argument flip.
		if(fromIndex < this._nbits && toIndex < this._nbits)
			_twoDimensionBitSet.get(arrayIndex).set(fromIndex, toIndex);
		else if(fromIndex < this._nbits && toIndex >= this._nbits)
			_twoDimensionBitSet.get(arrayIndex).set(fromIndex, _nbits);
	}

	public void set(int arrayIndex, int fromIndex, int toIndex, boolean value) {
		if(fromIndex < this._nbits && toIndex < this._nbits)
			_twoDimensionBitSet.get(arrayIndex).set(fromIndex, toIndex, value);
		else if(fromIndex < this._nbits && toIndex >= this._nbits)
			_twoDimensionBitSet.get(arrayIndex).set(fromIndex, _nbits, value);
	}
	
	public void set(int fromArrayIndex, int toArrayIndex, int fromIndex,
			int toIndex, boolean value) {
		for(int i = fromArrayIndex; i < toArrayIndex; i++) {
			set(i, fromIndex, toIndex, value);
		}
	}
	
	@Override
	public String toString() {
		String result = "";
		for(int i = 0; i < _arrayLength; i++) {
			// Puts each row's text right after its index, with no separator between rows.
			result += i + _twoDimensionBitSet.get(i).toString();
		}
		return result;
	}
	
	public void xor(TwoDimensionBitSet twoDimensionBitSet) {
		xor(twoDimensionBitSet, 0, 0);
	}
	
	public void xor(TwoDimensionBitSet twoDimensionBitSet, int row, int column) {
		for(int i = row; i < _arrayLength; i++) {
			// This check runs before the i<0 skip, so a negative row still stops once the other
			// grid's rows are used up.
			if(i - row >= twoDimensionBitSet.getArrayLength())
				break;
			//underflow
			if(i < 0)
				continue;
			else {
				// Stays inside this grid's width as well as the other grid's width, which the
				// offset and does not do.
				for(int j = column; j < _nbits; j++) {
					if(j - column >= twoDimensionBitSet.getNbits())
						break;
					//underflow
					if(j < 0)
						continue;
					else {
						// Sets the bit when the two values differ and clears it when they match,
						// which is XOR for each bit.
						if(!(_twoDimensionBitSet.get(i).get(j) == twoDimensionBitSet._twoDimensionBitSet.get(i-row).get(j-column)))
							_twoDimensionBitSet.get(i).set(j, true);
						else
							_twoDimensionBitSet.get(i).set(j, false);
					}
				}
			}
		}
	}
	
	public int getNbits() {
		return _nbits;
	}
	
	public int getArrayLength() {
		return _arrayLength;
	}
}
