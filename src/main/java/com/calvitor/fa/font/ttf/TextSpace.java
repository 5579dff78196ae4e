/*
 * Tracks a row-by-row cursor for placing blocks in an area of _areaw by _areah. Callers read the
 * start point and the free size, then report each placed block to append. append moves the cursor
 * right, drops to a new row at the lowest bottom seen, or calls clear, which also calls resign on
 * the pool, once the height runs out.
 */
package com.calvitor.fa.font.ttf;

/**
 * 用于定位空间
 *
 */
public class TextSpace {
	public static final int TEXT_WRAP = 1;
	public static final int TEXT_MARGIN = 1;
	public int _x1, _x2;
	public int _y1up, _y1down;
	public int _y2up, _y2down;
	public int _startx, _starty;
	public int _nextstarty;
	public int _areaw, _areah;

	private TextPool _pool;

	public TextSpace(TextPool pool, int width, int height) {
		_areaw = width;
		_areah = height;
		_pool = pool;
		clear();
	}

	public void clear() {
		_nextstarty = _starty = _startx = getSolidMin();
		_pool.resign();
	}

	private int getSolidMin() {
		return 0;
	}

	private int getSolidMax(int width) {
		return width - 1 + TEXT_WRAP;
	}

	/**
	 * With both constants at 1 this is length - start - 2; for example, length 256 and start 250
	 * leave 4.
	 */
	private int getSolidWidth(int start, int length) {
		return getSolidMax(length) - start - TEXT_WRAP - TEXT_MARGIN;
	}

	private int getBorderGap(int limit, int current) {
		return current - limit - TEXT_MARGIN;
	}

	/**
	 * 获取实体包围
	 */
	public int getSolidWrapper() {
		return TEXT_WRAP;
	}

	public int getDrawableWidth() {
		return getSolidWidth(_startx,  _areaw);
	}

	public int getDrawableHeight() {
		return getSolidWidth(_starty, _areah);
	}

	/**
	 * 获取当前装载文字区域起始点
	 */
	public int getLoadingX() {
		return _startx + TEXT_MARGIN - TEXT_WRAP;
	}

	/**
	 * 获取当前装载文字区域起始点
	 */
	public int getLoadingY() {
		return _starty + TEXT_MARGIN - TEXT_WRAP;
	}

	public int getSolidX() {
		return _startx + TEXT_MARGIN;
	}

	public int getSolidY() {
		return _starty + TEXT_MARGIN;
	}

	public int getMargin() {
		return TEXT_MARGIN;
	}

	/**
	 * Example with _areaw 256: width 250 placed at x 0 gives x 250 and 256 - 250 - 2 = 4 free, so
	 * the cursor stays on the row; a further width 5 gives 255 and -1, so the cursor wraps to
	 * _nextstarty.
	 */
	public void append(int x, int y, int width, int height) {
		int nextstarty = y + height;
		if (nextstarty > _nextstarty) _nextstarty = nextstarty;
		
		x += width;
		int leftx = getSolidWidth(x,  _areaw);
		if (leftx <= 0) {
			_startx = getSolidMin();
			_starty = _nextstarty;
			if (getSolidWidth(_nextstarty, _areah) <= 0) {
				clear();
			}
		} else {
			_startx = x;
			// Equals _areah - _nextstarty - 1, which goes negative once the tallest block so far
			// ends past the area.
			int gap = getBorderGap(_nextstarty, _areah);
			if (gap < 0) {
				clear();
			}
		}
	}
}
