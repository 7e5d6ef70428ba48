/*
 * Compound LinearLayout that inflates a layout holding a message label and an editable field, then
 * offers setters for the message, the hint and the field's text, plus a getter for what was typed.
 * Both constructors run init first, so the two fields are bound before any setter can be called.
 */
package com.tordalia.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;

@SuppressLint("ViewConstructor")
public class EditDialogView extends LinearLayout {

	private EditText inputEdit;
	private TextView msgText;

	public EditDialogView(Context context) {
		super(context);
		init(context);
	}

	public EditDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Public and callable again; a second call inflates another copy into this view and rebinds
	 * both fields by id lookup.
	 */
	public void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.edit_dialog, this);
		inputEdit = (EditText) findViewById(R.id.dialogEdit);
		msgText = (TextView) findViewById(R.id.msgText);
	}

	public void setInputHint(String hint) {
		inputEdit.setHint(hint);
	}

	public void setMsgInfo(String msg) {
		msgText.setText(msg);
	}

	public void setInput(String input) {
		inputEdit.setText(input);
	}

	public String getInput() {
		// getText gives the field's live content, so the result reflects any edits made after
		// setInput.
		return inputEdit.getText().toString();
	}
}
