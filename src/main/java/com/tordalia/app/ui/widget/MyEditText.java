/*
 * Combines an optional leading TextView label and a single-line EditText, which fills the
 * remaining width, into one horizontal control. The constructor reads the text, hint, inputType
 * and maxLength attributes from XML and applies them to the inner EditText. A single TextWatcher
 * forwards every change to the one registered listener. The other public methods mostly pass
 * straight through to the inner EditText.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

/**
 * 带前置标签的输入框：左边一个标签（为空时不显示，如车牌的省份简称），右边一个 EditText。
 * getText() 直接返回输入的字符串；getAllText() 返回标签加输入内容。
 * 布局里可写 android:hint、android:text、android:inputType、android:maxLength。
 */
public class MyEditText extends LinearLayout {

	/**
	 * 输入结束后回调，带上是哪个输入框和它的内容。
	 */
	public interface myTextWatcherChangedListener {
		void afterMyEditTextChanged(MyEditText myEditText, String s);
	}

	/**
	 * 需要原始文字变化事件的监听者再实现这个接口，setTextWatcherListener 时一并转发。
	 */
	public interface myTextWatcherListener {
		void beforeTextChanged(CharSequence s, int start, int count, int after);

		void onTextChanged(CharSequence s, int start, int before, int count);

		void afterTextChanged(Editable s);
	}

	private TextView mLabel;
	private EditText mEdit;
	/**
	 * This holds only one listener at a time, and setTextWatcherListener replaces it.
	 */
	private myTextWatcherChangedListener mListener;

	public MyEditText(Context context) {
		this(context, null);
	}

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Focus goes to the inner EditText first, before this layout.
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

		mLabel = new TextView(context);
		mLabel.setVisibility(View.GONE);
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mEdit = new EditText(context);
		mEdit.setSingleLine(true);
		// A width of 0 with a weight of 1 makes the EditText take all the horizontal space the
		// label does not use.
		addView(mEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		if (attrs != null) {
			int[] want = { android.R.attr.text, android.R.attr.hint, android.R.attr.inputType, android.R.attr.maxLength };
			int[] sorted = want.clone();
			// obtainStyledAttributes needs the attribute IDs in ascending order, so the array is
			// sorted first. binarySearch then finds each attribute's index in the sorted array.
			Arrays.sort(sorted);
			TypedArray a = context.obtainStyledAttributes(attrs, sorted);
			CharSequence text = a.getText(Arrays.binarySearch(sorted, android.R.attr.text));
			CharSequence hint = a.getText(Arrays.binarySearch(sorted, android.R.attr.hint));
			// -1 means the attribute was not set in XML. In that case the EditText keeps its own
			// default.
			int inputType = a.getInt(Arrays.binarySearch(sorted, android.R.attr.inputType), -1);
			int maxLength = a.getInt(Arrays.binarySearch(sorted, android.R.attr.maxLength), -1);
			a.recycle();
			if (inputType != -1) {
				mEdit.setInputType(inputType);
			}
			// setMaxLength replaces all input filters, so a length limit given in XML is applied
			// before any other setup.
			if (maxLength > 0) {
				setMaxLength(maxLength);
			}
			if (hint != null) {
				mEdit.setHint(hint);
			}
			if (text != null) {
				mEdit.setText(text);
			}
		}

		mEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The raw before, on and after events reach the listener only if it also
				// implements myTextWatcherListener.
				if (mListener instanceof myTextWatcherListener) {
					((myTextWatcherListener) mListener).beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mListener instanceof myTextWatcherListener) {
					((myTextWatcherListener) mListener).onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mListener instanceof myTextWatcherListener) {
					((myTextWatcherListener) mListener).afterTextChanged(s);
				}
				// This fires on every change, including changes made by setText in code, and comes
				// after the raw afterTextChanged.
				if (mListener != null) {
					mListener.afterMyEditTextChanged(MyEditText.this, s.toString());
				}
			}
		});
	}

	public void setTextWatcherListener(myTextWatcherChangedListener listener) {
		this.mListener = listener;
	}

	public TextView getLabel() {
		return mLabel;
	}

	/**
	 * 设置标签文字，空串则隐藏标签。
	 */
	public void setLable(String label) {
		mLabel.setText(label);
		mLabel.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public String getText() {
		return mEdit.getText().toString();
	}

	/**
	 * 标签加输入内容，如 "沪" + "A12345"。
	 */
	public String getAllText() {
		// A hidden label added with setLable("") has empty text, so the result is then just the
		// input.
		return mLabel.getText().toString() + getText();
	}

	public void setText(CharSequence text) {
		mEdit.setText(text);
	}

	public void setHint(int resId) {
		mEdit.setHint(resId);
	}

	public void setHint(CharSequence hint) {
		mEdit.setHint(hint);
	}

	public void setHintTextColor(int color) {
		mEdit.setHintTextColor(color);
	}

	public void setMaxLength(int maxLength) {
		// This replaces every existing filter, including the one installed by setFilters(), and
		// setFilters() likewise removes this length limit.
		mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	/**
	 * 多行输入，文字从左上角开始。
	 */
	public void setLines(int lines) {
		mEdit.setSingleLine(false);
		mEdit.setLines(lines);
		mEdit.setGravity(Gravity.TOP | Gravity.LEFT);
	}

	/**
	 * 只能输入带小数的数字。
	 */
	public void setNumber() {
		mEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}

	/**
	 * 过滤输入，只留数字和一个小数点。
	 */
	public void setFilters() {
		mEdit.setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				boolean hasPoint = false;
				for (int i = 0; i < dest.length(); i++) {
					// A dot inside the range being replaced (dstart to dend) is not counted, so
					// replacing the existing dot with a new one is still allowed.
					if ((i < dstart || i >= dend) && dest.charAt(i) == '.') {
						hasPoint = true;
					}
				}
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (c >= '0' && c <= '9') {
						sb.append(c);
					} else if (c == '.' && !hasPoint) {
						sb.append(c);
						hasPoint = true;
					}
				}
				// Returning null keeps the input unchanged. For example, typing "a2" returns "2",
				// and typing "." into "1.5" returns "", which drops it.
				return sb.length() == end - start ? null : sb;
			}
		} });
	}

	public void setRawInputType(int type) {
		mEdit.setRawInputType(type);
	}

	@Override
	public void setFocusable(boolean focusable) {
		// 父类构造时 mEdit 还没建好
		if (mEdit == null) {
			super.setFocusable(focusable);
			return;
		}
		// Once built, focusability is passed on to the inner EditText, and this layout's own flag
		// is left as it is.
		mEdit.setFocusable(focusable);
		mEdit.setFocusableInTouchMode(focusable);
	}

	public int getSelectionStart() {
		return mEdit.getSelectionStart();
	}

	public int getSelectionEnd() {
		return mEdit.getSelectionEnd();
	}

	public void setSelection(int index) {
		mEdit.setSelection(index);
	}

	public void clearComposingText() {
		mEdit.clearComposingText();
	}
}
