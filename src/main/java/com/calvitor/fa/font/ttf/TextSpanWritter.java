/*
 * Lays styled text out into lines. init copies a parsed style's wrap records and style runs,
 * prepare walks the wrap records against the wrapped width with soft and hard breaks, and bind
 * hands each finished line to a TextLoader. Output sits in three tables: _result holds 4-int run
 * or line records, _linemap holds 3 ints per non-empty line pointing into _result and _lposition,
 * and _lposition holds 5 floats per line. bind reads what prepare filled, so calls go init,
 * prepare, bind.
 */
package com.calvitor.fa.font.ttf;

import com.calvitor.fa.font.ttf.frame.DrawableText;

import javax.microedition.khronos.opengles.GL10;

public class TextSpanWritter {
	public static final int LOAD_LINE = 1;
	public static final int LOAD_NONE = -1;
	public static final int LOAD_CHARS = 0;
	public static final int DATA_OFFSET = 5;

	int i = 0;
	/**
	 * Wrap records of 4 ints each: type (1 is a hard break), end of a segment, start of the next
	 * segment's drawn text, and the style used after a hard break.
	 */
	public int[] _wraps = new int[1024];
	/**
	 * Style runs of 4 ints each: [1] indexes _styles, and [2] + [3] give the run's end.
	 */
	public int[] _styledParts = new int[1024];

	public int _wCount, _lineIndex;
	private int _parsedParts, _partCount;
	/**
	 * Output records of 4 ints each: LOAD_CHARS with style, start and end, or LOAD_LINE with only
	 * a style.
	 */
	public int _result[] = new int[1024];
	public int _rCount = 0;

	private int _lastchar = 0, _linestart;
	private float _width, _height;
	private float _linewidth;

	private float _maxAscent, _maxDescent;

	public FontStyle[] _styles = new FontStyle[64];

	/**
	 * For each kept line: first and end index into _result, then the line's index into _lposition.
	 */
	public int _linemap[] = new int[128];
	/**
	 * For each line: x (always 0), y as minus the height above it, max ascent, line width and line
	 * height.
	 */
	public float _lposition[] = new float[256];
	public int _pindex;

	/**
	 * Copies the parsed data so the arrays can be reused. _wraps grows to hold every wrap record;
	 * inputs larger than the other fixed array sizes would overflow them.
	 */
	public void init(ParsedStyle parsedStyle) {
		if (_wraps.length < parsedStyle._wrapcount) _wraps = new int[parsedStyle._wrapcount];
		System.arraycopy(parsedStyle._lineWraps, 0, _wraps, 0, _wCount = parsedStyle._wrapcount);
		System.arraycopy(parsedStyle._commands, 0, _styledParts, 0, _parsedParts = parsedStyle._parts);
		_partCount = 0;
		_rCount = 0;
		_lastchar = 0;
		_height = 0;
		_width = 0;
		_maxDescent = _maxAscent = 0;
		System.arraycopy(parsedStyle._styles, 0, _styles, 0, parsedStyle._styles.length);
		_lineIndex = 0;
		_pindex = 0;

		_result[0] = LOAD_NONE;
		_result[1] = LOAD_NONE;
		_result[3] = -1;
	}

	private void lineStart() {
		_linemap[_lineIndex] = _rCount;
		_linestart = _lastchar;
		_maxDescent = _maxAscent = 0;
	}

	private void lineAppend(FontStyle style) {
		int heith = style._heightI;
		int ascent = style._ascentI;
		if (ascent > _maxAscent) _maxAscent = ascent;
		if (heith - ascent > _maxDescent) _maxDescent = heith - ascent;
	}

	private void lineEnd() {
		// Empty lines get no map entry, so the next lineStart overwrites the slot, yet their
		// style's height is still added below.
		int chars = _lastchar - _linestart;
		if (chars > 0) {
			_linemap[_lineIndex+1] = _rCount;
			_linemap[_lineIndex+2] = _pindex;
			_lineIndex += 3;

			_lposition[_pindex] = 0;
			_lposition[_pindex+1] = -_height; //这些计算都是基于坐标的
			_lposition[_pindex+2] = _maxAscent;
			_lposition[_pindex+3] = _linewidth;
			_lposition[_pindex+4] = _maxAscent + _maxDescent;
			_pindex += 5;
			if (_linewidth > _width) _width = _linewidth;
		}
		_height += _maxAscent + _maxDescent; //这里自动定行距
	}

	private void write(int start, int endc) {
		// Resumes at _partCount and writes the overlap of [_lastchar, endc) with each run. If endc
		// stops inside a run, the loop breaks without advancing, so the next call continues in
		// that same run.
		while(_partCount < _parsedParts) {
			int styledend = getStyleEnd(_partCount);
			if (start < styledend) {
				if (start > _lastchar) _lastchar = start;
				if (endc < styledend) {
					writeStyledChars(_partCount, _lastchar, endc);
					_lastchar = endc;
					break;
				} else {
					writeStyledChars(_partCount, _lastchar, styledend);
					_lastchar = styledend;
				}
			}
			_partCount += 4;
		}
	}

	private int getStyleEnd(int vpcount) {
		int end = _styledParts[vpcount+2] + _styledParts[vpcount + 3];
		return end;
	}

	private void writeStyledChars(int vpcount, int start, int end) {
		if (start == end) return;
		final int r = 0;
		// Extends the previous chars record when it has the same style and ends where this one
		// starts; for example, 0-4 and 4-9 become 0-9.
		if (_rCount > 0 && _result[_rCount-4] == r) {
			if (_result[_rCount-3] == _styledParts[vpcount+1] && _result[_rCount-1] == start) {
				_result[_rCount -1] = end;
				return;
			}
		}

		_result[_rCount] = r;
		_result[_rCount+1] = _styledParts[vpcount+1]; //style
		_result[_rCount+2] = start; //start
		_result[_rCount+3] = end; //endc
		_rCount += 4;
		lineAppend(_styles[_styledParts[vpcount+1]]);
	}

	/**
	 * Moves to a new line because of wrapping. Note that _partCount here steps by 4, the same as
	 * in write.
	 */
	private void writeSoftLine(int start) {
		lineEnd();
		// Skips runs that end at or before the break but never steps past the last run, so index
		// [1] below stays valid.
		while(_partCount + 4 < _parsedParts && getStyleEnd(_partCount) <= start) {
			_partCount += 4;
		}
		if (start > _lastchar) _lastchar = start;
		_result[_rCount] = LOAD_LINE;
		_result[_rCount+1] = _styledParts[_partCount+1];
		_rCount += 4;
		lineStart();
		lineAppend(_styles[_styledParts[_partCount+1]]);
	}

	private void writeNewLine(int style) {
		lineEnd();

		_result[_rCount] = LOAD_LINE;
		_result[_rCount+1] = style;
		_rCount += 4;
		lineStart();
		lineAppend(_styles[style]);
	}

	public <E extends ParsedStyle> void prepare(E parsedStyle, DrawableText<E> frame, DrawPrefference pref) {
		float w, textwidth = pref.getWrapperedWidth();
		int cindex;
		int prestart = 0, preend = 0;
		int spaces;
		_linewidth = 0;
		spaces = 0;
		lineStart();
		int i = 0;
		while (i < _wCount) {
			// The width from prestart includes the characters between the previous segment's end
			// and this segment's start.
			w = parsedStyle.measureTextWidth(prestart, _wraps[i+1]);
			if (_linewidth + w > textwidth) {
				cindex = parsedStyle.findChineseSplit(prestart, _wraps[i+1], textwidth - _linewidth);
				// No split point: a segment that is first on its line is kept whole even if it
				// overflows; otherwise the line breaks at preend, dropping the characters before
				// it.
				if (cindex == 0) {
					if (spaces == 0) {
						_linewidth += w;
						write(prestart, _wraps[i+1]);
					} else {
						//softenter;
						writeSoftLine(preend);
						_linewidth = parsedStyle.measureTextWidth(preend, _wraps[i+1]);
						write(preend, _wraps[i+1]);
					}
					spaces = 1;
				} else {
					_linewidth += parsedStyle.measureTextWidth(prestart, cindex);
					write(prestart, cindex);

					writeSoftLine(cindex);
					prestart = cindex;
					preend = cindex;
					_linewidth = 0;
					spaces = 0;
					// 同一段剩余部分在下一轮继续处理
					continue;
				}
			} else {
				_linewidth += w;
				write(prestart, _wraps[i+1]);
				spaces++;
			}
			prestart = _wraps[i+1];
			preend = _wraps[i+2];
			if (_wraps[i] == 1) {
				writeNewLine(_wraps[i+3]);
				
				_linewidth = 0;
				spaces = 0;
			}
			i += 4;
		}
		lineEnd();
		
		// Passes the total width and height plus the _pindex filled floats of _lposition.
		pref.aline(_width, _height, _lposition, _pindex, frame);
	}

	public void testOutput(ParsedStyle parsedStyle) {
		for (int i=0;i<_rCount;) {
			switch(_result[i]) {
			}
			i+=4;
		}
		for (int i=0;i<_lineIndex;i+=3) {
			int pindex = _linemap[i+2];
		}
	}

	public <E extends ParsedStyle> void bind(E parsedStyle, DrawableText<E> target, TextLoader loader, GL10 gl) {
		loader.startBinding();

		// Each line is loaded on its own: its runs are queued, loaded, then bound at the line's x,
		// y and ascent from _lposition.
		for (int i=0;i<_lineIndex;i+=3) {
			int cstart = _linemap[i];
			int cend = _linemap[i+1];
			int positions = _linemap[i+2];

			loader.resetCmd();
			for (int cmd=cstart;cmd<cend;cmd+=4) {
				FontStyle style = _styles[_result[cmd+1]];
				loader.appendText(parsedStyle._widths, _result[cmd+2], _result[cmd+3], _result[cmd+1], style._heightI);
			}
			loader.cachLoad();
			
			loader.load(parsedStyle, gl);
			loader.bindChars(_styles, parsedStyle, _lposition[positions], _lposition[positions+1], _lposition[positions+2]);
		}

		parsedStyle.onBinding(loader);

		loader.initText(target);
	}

	public void updateText(RepaintStyle parsedStyle, TextLoader loader, GL10 gl) {
		// Loads the RepaintStyle's commands directly, without the line layout done by prepare.
		loader.loadCmd(parsedStyle._commands, parsedStyle._cmdcount);
		loader.load(parsedStyle, gl);
	}
}
