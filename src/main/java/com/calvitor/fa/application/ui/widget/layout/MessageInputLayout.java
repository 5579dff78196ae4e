/*
 * Builds, once per instance, a transparent RelativeLayout holding five single-line bold EditText
 * fields (name, email, password, password confirmation and room message) and attaches it full-size
 * to a caller-supplied parent through LayoutFactory. fillUpInParent must run first: before it, the
 * getters return null and every set*InputArea call fails on a null field. Each set*InputArea call
 * then places one field by left and top margins and sizes its text from the given height. The
 * room-message field alone rescales its box by the ratio between the HUB.graphics and
 * HUB.sceneViewManager sizes.
 */
package com.calvitor.fa.application.ui.widget.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calvitor.fa.R;
import com.calvitor.fa.base.HUB;

public class MessageInputLayout {
	/**
	 * Longest name accepted; the LengthFilter drops any typed or pasted characters past 10.
	 */
	private static final int MAX_NAME_LENGTH = 10;
	/**
	 * Password length cap, shared by one filter array on both password fields.
	 */
	private static final int MAX_PASSWORD_LENGTH = 6;

	private RelativeLayout _root;
	private EditText _nameInput;
	private EditText _emailInput;
	private EditText _passwordInput;
	private EditText _confirmPasswordInput;

	private EditText roomMsgEdit;

	/**
	 * Returns a fresh instance on every call, so each caller builds and owns its own root and
	 * fields.
	 */
	public static MessageInputLayout getLayout() {
		return new MessageInputLayout();
	}

	/**
	 * A second call on the same instance returns the existing root without re-adding it to the
	 * parent or recreating the fields.
	 */
	public RelativeLayout fillUpInParent(Context context, RelativeLayout parent, LayoutFactory factory) {
		if (_root != null) {
			return _root;
		}
        _root =	new RelativeLayout(context);
        _root.setId(R.id.input_root);

	    // The root is added to the parent before its children exist; the fields are appended to
	    // the root afterwards.
	    factory.addChild(parent, _root, LayoutSize.getFullSize());

		// None of the fields gets RelativeLayout rules, so each sits at the root's top-left until
		// a set*InputArea call gives it margins.
		_nameInput = new EditText(context);
		_nameInput.setTextColor(0xff000000);
		_nameInput.setBackgroundColor(0x00000000);
		_nameInput.setPadding(0, 0, 0, 0);
		_nameInput.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		_nameInput.setGravity(Gravity.CENTER_VERTICAL);
		_nameInput.setId(R.id.name_input);
		_nameInput.setEnabled(true);
		_nameInput.setSingleLine(true);
		InputFilter[] filter = {new InputFilter.LengthFilter(MAX_NAME_LENGTH)};
		_nameInput.setFilters(filter);

		_root.addView(_nameInput);

		// email input.
		_emailInput = new EditText(context);
		_emailInput.setTextColor(0xff2c1d05);
		_emailInput.setBackgroundColor(0x00000000);
		_emailInput.setPadding(0, 0, 0, 0);
		_emailInput.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		_emailInput.setGravity(Gravity.CENTER_VERTICAL);
		_emailInput.setId(R.id.email_input);
		_emailInput.setEnabled(true);
		_emailInput.setSingleLine(true);
		// The email field sets an input type but no length filter, so its length is not capped.
		_emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		_root.addView(_emailInput);

		_passwordInput = new EditText(context);
		_passwordInput.setTextColor(0xff2c1d05);
		_passwordInput.setBackgroundColor(0x00000000);
		_passwordInput.setPadding(0, 0, 0, 0);
		_passwordInput.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		_passwordInput.setGravity(Gravity.CENTER_VERTICAL);
		_passwordInput.setId(R.id.password_input);
		_passwordInput.setEnabled(true);
		_passwordInput.setSingleLine(true);
		_passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		InputFilter[] filter2 = {new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH)};
		_passwordInput.setFilters(filter2);

		_root.addView(_passwordInput);

		_confirmPasswordInput = new EditText(context);
		_confirmPasswordInput.setTextColor(0xff2c1d05);
		_confirmPasswordInput.setBackgroundColor(0x00000000);
		_confirmPasswordInput.setPadding(0, 0, 0, 0);
		_confirmPasswordInput.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		_confirmPasswordInput.setGravity(Gravity.CENTER_VERTICAL);
		_confirmPasswordInput.setId(R.id.confirm_password_input);
		_confirmPasswordInput.setEnabled(true);
		_confirmPasswordInput.setSingleLine(true);
		_confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Reuses the password filter array, so both password fields share the same 6-character
		// cap.
		_confirmPasswordInput.setFilters(filter2);

		_root.addView(_confirmPasswordInput);

		// Unlike the other fields, the room-message field gets no input type and no length filter.
		roomMsgEdit = new EditText(context);
		roomMsgEdit.setId(R.id.room_msg);
		roomMsgEdit.setTextColor(0xff2c1d05);
		roomMsgEdit.setBackgroundColor(0x00000000);
		roomMsgEdit.setPadding(0, 0, 0, 0);
		roomMsgEdit.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		roomMsgEdit.setGravity(Gravity.CENTER_VERTICAL);
		roomMsgEdit.setEnabled(true);
		roomMsgEdit.setSingleLine(true);

		_root.addView(roomMsgEdit);

		return _root;
	}

	/**
	 * x and y become left and top margins within the root. Text size is height / 2.5, so a height
	 * of 50 gives 20.
	 */
	public void setNameInputArea(int x, int y, int width, int height) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
		p.leftMargin = x;
		p.topMargin = y;
		p.width = width;
		p.height = height;

		_nameInput.setLayoutParams(p);
		_nameInput.setTextSize(height / 2.5f);
	}

	public void setEmailInputArea(int x, int y, int width, int height) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
		p.leftMargin = x;
		p.topMargin = y;
		p.width = width;
		p.height = height;

		_emailInput.setLayoutParams(p);
		_emailInput.setTextSize(height / 2.5f);
	}

	public void setPasswordInputArea(int x, int y, int width, int height) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
		p.leftMargin = x;
		p.topMargin = y;
		p.width = width;
		p.height = height;

		_passwordInput.setLayoutParams(p);
		_passwordInput.setTextSize(height / 2.5f);
	}

	public void setConfirmPasswordInputArea(int x, int y, int width, int height) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
		p.leftMargin = x;
		p.topMargin = y;
		p.width = width;
		p.height = height;

		_confirmPasswordInput.setLayoutParams(p);
		_confirmPasswordInput.setTextSize(height / 2.5f);
	}

	/**
	 * The constructor's width and height are overwritten with scaled values. Width becomes
	 * HUB.graphics width × width ÷ HUB.sceneViewManager width; with 960, 200 and 480 that gives
	 * 400. The margins and the text size still use the unscaled arguments.
	 */
	public void setRoomMsgInputArea(int x, int y, int width, int height) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
		p.leftMargin = x;
		p.topMargin = y;
		p.width = (int) (HUB.graphics.getWidth() * width / HUB.sceneViewManager.getWidth());
		p.height = (int) (HUB.graphics.getHeight() * height /  HUB.sceneViewManager.getHeight());

		roomMsgEdit.setLayoutParams(p);
		roomMsgEdit.setTextSize(height / 2.5f);
	}

	public EditText getNameInput() {
		return _nameInput;
	}

	public EditText getEmailInput() {
		return _emailInput;
	}

	public EditText getPasswordInput() {
		return _passwordInput;
	}

	public EditText getConfirmPasswordInput() {
		return _confirmPasswordInput;
	}
}
