/*
 * Shortens a name shown in a PlainText widget so it fits a given width, using the per-character
 * widths from the widget's parsed style and appending "...".
 */
package com.calvitor.fa.application.util;

import com.calvitor.fa.font.ttf.ParsedStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;

public class UIUtil {

	public static void limitName(PlainText widget, String name, float width) {
		widget.setText(name);
		if (widget.getWidth() <= width) {
			return;
		}
		ParsedStyle ps = widget.getParsedStyle();
		if (ps != null) {
			float[] ws = ps._widths;
			if (ws != null) {
				int count = 0;
				float total = 0;
				// Adds character widths while the next still fits within width minus 5; count
				// keeps the last fitting index, e.g. widths of 10 with width 35 stop at count 2,
				// keeping two characters.
				for (int i = 0; i < ws.length; i++) {
					if (ws[i] + total > width - 5.f) {
						break;
					}
					total += ws[i];
					count = i;
				}
				if (count < name.length()) {
					name = name.substring(0, count);
					name = name + "...";
					widget.setText(name);
				}
			}
		}
	}
}
