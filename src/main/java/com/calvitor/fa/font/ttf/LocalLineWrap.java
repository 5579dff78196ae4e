/*
 * Scans text for places where a line may break and records them as four-int entries in _commands:
 * type, start char index, end char index and the style index set when the entry closed. _charIndex
 * keeps counting across parse calls, so text given in chunks forms one index space until
 * startParse resets it. endParse closes any open run and appends a TYPE_END entry.
 */
package com.calvitor.fa.font.ttf;

import java.util.Arrays;

/**
 * 构建每个part的 绘制命令
 * 
 */
public class LocalLineWrap {

    public static final int TYPE_NONE = 0x00;
    public static final int TYPE_NEWLINE = 0x01;
    public static final int TYPE_HYPHEN = 0x02;
    public static final int TYPE_SPACE = 0x03;
    public static final int TYPE_END = 0x04;
    public static final int WRAP_OFFSET = 4;


    public int  _charIndex;
    public int _splitType;

    public int _splitStart;
    public int _splitEnd;
    /**
     * linewrap
     */
    public int[] _commands;

    public int _wrapcount = 0;
    private int _style;

    public LocalLineWrap( ) {
       // 512 ints hold 128 records to start; the array grows when more are needed.
       _commands = new int[512];
    }



    public void startParse() {
        _wrapcount = 0;
        _charIndex = _splitType = _splitEnd = _splitStart = 0;
    }

    public void endParse(){
        wrapEnd();
        wrapBegin(TYPE_END);
        wrapEnd();
    }

    public void addNewLine() {
        wrapEnd();
        wrapBegin(TYPE_NEWLINE);
        wrapEnd();
    }


    public void parse(char[] string, int start, int length) {
        final char[] chars = string;
        for (int cidx = start, ncidx = cidx + length; cidx < ncidx; cidx++) {
            char ch = chars[cidx];

            // A space run ends at the first non-space and a hyphen run at the first char that is
            // neither space nor hyphen; that char is not rechecked, so in " -" the hyphen opens no
            // run. Example: "ab  cd" yields a space entry from 2 to 4.
            switch (_splitType) {
                case TYPE_NONE: {
                    switch (ch) {
                        case ' ':
                            wrapBegin(TYPE_SPACE);
                            break;
                        case '-':
                            wrapBegin(TYPE_HYPHEN);
                            break;
                    }
                    break;
                }
                case TYPE_HYPHEN:
                   if(!(ch == ' ' ||ch == '-')) wrapEnd();
                    break;
                case TYPE_SPACE:
                    if(!(ch == ' ')) wrapEnd();
                    break;
            }
            _charIndex++;
        }
    }

    private void wrapBegin(int type) {
        if (_splitType == TYPE_NONE) {
            _splitType = type;
            if (_wrapcount + WRAP_OFFSET > _commands.length) {
                _commands = Arrays.copyOf(_commands, _commands.length * 2);
            }
            _commands[_wrapcount] = type;
            _commands[_wrapcount + 1] = _charIndex;
        }
    }
    private void wrapEnd() {
        if (_splitType != TYPE_NONE) {
            // Needs no size check: the wrapBegin that opened this entry already made room for all
            // four ints.
            _commands[_wrapcount + 2] = _charIndex;
            _commands[_wrapcount + 3] = _style;
            _splitType = TYPE_NONE;
            _wrapcount += WRAP_OFFSET;

        }
    }

    public void usetStyle(int styleIndex) {
        _style = styleIndex;
    }

}
