/*
 * Lays out one FAQ entry: a question icon with bold dark text, and below it an answer icon with
 * lighter text. Both texts wrap at 530. setContent swaps in new strings and sets the widget to
 * width 500, with a height equal to the two text heights added together. The constructor fills in
 * sample text so the unit has a size before real content arrives.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FaqUnit extends AbstractWidget {

	private Sprite _questionIcon = new Sprite("ui/setting/setting_q");
	private Sprite _answerIcon = new Sprite("ui/setting/setting_a");

	private PlainText _questionText;
	private PlainText _answerText;

	public FaqUnit() {
		// One preference object is shared by both texts, so its wrap width and line margin apply
		// to the question and the answer alike.
		DrawPrefference prefference = new DrawPrefference();
		prefference.setLineWrap(true);
		prefference.setWrapedWidth(530);
		prefference.setLineMargin(25);
		_questionText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, true, 0xFF2C1D05), prefference);
		_answerText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, false, 0xFF917F5A), prefference);
		addChild(_questionIcon);
		addChild(_questionText);
		addChild(_answerIcon);
		addChild(_answerText);
		setContent("Ask a question?Ask a question?Ask a question?Ask a question?Ask a question?",
				"Answer a question.Answer a question.Answer a question.Answer a question.Answer a question.Answer a question.Answer a question.");
	}

	public void setContent(String questionText, String answerText) {
		_questionText.setText(questionText);
		_answerText.setText(answerText);
		// The height counts only the two texts; it leaves out icon heights and the 5-unit gap
		// between the question and answer rows.
		float height = _questionText.getHeight() + _answerText.getHeight();
		setWidthHeight(500, height);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(_questionIcon, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP);
		LayoutUtil.layout(_questionText, AlignType.LEFT_TOP, _questionIcon,
				AlignType.RIGHT_TOP, 3, 0);
		// The answer icon shares the question icon's x. Its y is the question text's y minus its
		// own height minus 5, so it depends on the question text being laid out just before.
		_answerIcon.setPosition(_questionIcon.getX(), _questionText.getY()
				- _answerIcon.getHeight() - 5);
		LayoutUtil.layout(_answerText, AlignType.LEFT_TOP, _answerIcon,
				AlignType.RIGHT_TOP, 3, 0);

	}
}
