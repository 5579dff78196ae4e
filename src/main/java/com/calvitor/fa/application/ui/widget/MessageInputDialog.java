/*
 * Wraps an Android view group, filled into the activity by MessageInputLayout, that holds text
 * fields for name, email, password, password confirmation and a room message. Each show method
 * makes the group visible and leaves only the fields that mode needs visible. The getters read
 * back what the user typed. The set*Area methods pass screen rectangles through to the layout.
 */
package com.calvitor.fa.application.ui.widget;

import android.view.View;
import android.widget.EditText;

import com.calvitor.fa.FAClientActivity;
import com.calvitor.fa.R;
import com.calvitor.fa.application.ui.widget.layout.MessageInputLayout;

public class MessageInputDialog {
	
	private MessageInputLayout _messageInputLayout = MessageInputLayout.getLayout();
	private View _dialog;
	private EditText _nameInput;
	private EditText _emailInput;
	private EditText _passwordInput;
	private EditText _confirmPasswordInput;
	private EditText roomMsgEditText;
	
	public MessageInputDialog(FAClientActivity activity) {
		// The layout is filled into the activity's views before any lookups by id, and every field
		// is then found under R.id.input_root.
		_messageInputLayout.fillUpInParent(activity, activity.getRootView(), activity.getGameLayout());
		_dialog = activity.findViewById(R.id.input_root);
		_nameInput = (EditText) _dialog.findViewById(R.id.name_input);
		_emailInput = (EditText) _dialog.findViewById(R.id.email_input);
		_passwordInput = (EditText) _dialog.findViewById(R.id.password_input);
		_confirmPasswordInput = (EditText) _dialog.findViewById(R.id.confirm_password_input);
		roomMsgEditText = (EditText) _dialog.findViewById(R.id.room_msg);
	}
	
	public void setNameInputArea(int x, int y, int width, int height) {
		_messageInputLayout.setNameInputArea(x, y, width, height);
	}

	public void setEmailInputArea(int x, int y, int width, int height) {
		_messageInputLayout.setEmailInputArea(x, y, width, height);
	}
	
	public void setPasswordInputArea(int x, int y, int width, int height) {
		_messageInputLayout.setPasswordInputArea(x, y, width, height);
	}
	
	public void setConfirmPassordInputArea(int x, int y, int width, int height) {
		_messageInputLayout.setConfirmPasswordInputArea(x, y, width, height);
	}
	
	/**
	 * Set after the first room message area is applied, so later calls to setRoomMsgInputArea are
	 * ignored.
	 */
	boolean isRoomMsgLayout;
	public void setRoomMsgInputArea(int x, int y, int width, int height) {
		if (!isRoomMsgLayout) {
			_messageInputLayout.setRoomMsgInputArea(x, y, width, height);
			isRoomMsgLayout = true;
		}
	}

	public void setRoomMsgText(String msg) {
		roomMsgEditText.setText(msg);
	}
	
	public void showRoomMsgInput() {
		_dialog.setVisibility(View.VISIBLE);
		roomMsgEditText.setVisibility(View.VISIBLE);
		// Hidden fields use INVISIBLE rather than GONE, so Android still reserves their layout
		// space.
		_nameInput.setVisibility(View.INVISIBLE);
		_emailInput.setVisibility(View.INVISIBLE);
		_passwordInput.setVisibility(View.INVISIBLE);
		_confirmPasswordInput.setVisibility(View.INVISIBLE);
	}
	
	public void showNameInput() {
		_dialog.setVisibility(View.VISIBLE);
		_nameInput.setVisibility(View.VISIBLE);
		_emailInput.setVisibility(View.INVISIBLE);
		_passwordInput.setVisibility(View.INVISIBLE);
		_confirmPasswordInput.setVisibility(View.INVISIBLE);
		roomMsgEditText.setVisibility(View.INVISIBLE);
	}
	
	public void showAccountInput() {
		_dialog.setVisibility(View.VISIBLE);
		_nameInput.setVisibility(View.INVISIBLE);
		_emailInput.setVisibility(View.VISIBLE);
		_passwordInput.setVisibility(View.VISIBLE);
		_confirmPasswordInput.setVisibility(View.INVISIBLE);
		roomMsgEditText.setVisibility(View.INVISIBLE);
		
		// The account fields are cleared on every show, so values typed earlier are not kept; the
		// name and room message fields keep their text.
		_emailInput.setText("");
		_passwordInput.setText("");
	}
	
	public void showAccountConfirmInput() {
		_dialog.setVisibility(View.VISIBLE);
		_nameInput.setVisibility(View.INVISIBLE);
		_emailInput.setVisibility(View.VISIBLE);
		_passwordInput.setVisibility(View.VISIBLE);
		_confirmPasswordInput.setVisibility(View.VISIBLE);
		roomMsgEditText.setVisibility(View.INVISIBLE);
		
		_emailInput.setText("");
		_passwordInput.setText("");
		_confirmPasswordInput.setText("");
	}
	
	public void hide() {
		// GONE removes the whole group from layout; nothing changes when it is not currently
		// VISIBLE.
		if (_dialog.getVisibility() == View.VISIBLE) {
			_dialog.setVisibility(View.GONE);
		}
	}
	
	public void setName(String name) {
		_nameInput.setText(name);
	}
	
	/**
	 * Returns the field's text as typed, with no trimming or checks.
	 */
	public String getName() {
		String name = _nameInput.getText().toString();
		return name;
	}
	
	public String getRoomMsg() {
		return roomMsgEditText.getText().toString();
	}
	
	public String getEmail() {
		String email = _emailInput.getText().toString();
		return email;
	}
	
	public String getPassword() {
		String password = _passwordInput.getText().toString();
		return password;
	}
	
	public String getConfirmPassword() {
		String confirmPassword = _confirmPasswordInput.getText().toString();
		return confirmPassword;
	}
	
	public MessageInputLayout getMessageInputLayout() {
		return _messageInputLayout;
	}

	/**
	 * The raw fields are exposed so callers can attach listeners or change input settings
	 * directly.
	 */
	public EditText getNameInput() {
		return _nameInput;
	}

	public EditText getEmailInput() {
		return _emailInput;
	}

	public EditText getPasswordInput() {
		return _passwordInput;
	}
	
}
