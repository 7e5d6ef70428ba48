/*
 * Builds its whole layout in code in the constructor: a rounded white column of title, message, a
 * frame for custom content, a divider and a row of three equal-width buttons. Each button gets one
 * fixed click handler that calls the listener stored in the matching field, if there is one, and
 * then dismisses. Listeners can therefore be replaced at any time through the setters without
 * touching the buttons. Title, message and custom frame start hidden and appear only once given
 * content. The window is 85% of the screen width with a transparent background behind the rounded
 * box.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：标题、内容（文字或自定义布局）和最多三个按钮（左“取消”、中、右“确定”）。
 * 按钮点击时先回调设置的监听，再关闭对话框。默认显示“取消”和“确定”，中间按钮设置后才显示；
 * 按钮文字设为 null 或空串则隐藏该按钮。
 */
public class OFAlertDialog extends Dialog {

	private final TextView mTitle;
	private final TextView mMessage;
	private final FrameLayout mCustomLayout;
	/**
	 * Set by setCustomView and null until then.
	 */
	private View mCustomView;
	private final Button mNegative;
	private final Button mNeutral;
	private final Button mPositive;
	private View.OnClickListener mNegativeListener;
	private View.OnClickListener mNeutralListener;
	private View.OnClickListener mPositiveListener;

	public OFAlertDialog(Context context) {
		super(context);
		// A window feature must be requested before setContentView, so this comes before the
		// layout is set below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dp(8));
		root.setBackground(bg);

		mTitle = new TextView(context);
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mTitle.setTypeface(Typeface.DEFAULT_BOLD);
		mTitle.setTextColor(Color.BLACK);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setPadding(dp(16), dp(16), dp(16), dp(8));
		mTitle.setVisibility(View.GONE);
		root.addView(mTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mMessage = new TextView(context);
		mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mMessage.setTextColor(Color.DKGRAY);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setPadding(dp(16), dp(8), dp(16), dp(16));
		mMessage.setVisibility(View.GONE);
		root.addView(mMessage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mCustomLayout = new FrameLayout(context);
		mCustomLayout.setVisibility(View.GONE);
		root.addView(mCustomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Color.LTGRAY);
		// A one-pixel divider between the content and the button row.
		root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		// The button row has a fixed height of 48 dp.
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
		mNegative = addButton(buttons, "取消");
		// Null text starts the neutral button hidden, and setNeutralButton is the only call that
		// gives it text.
		mNeutral = addButton(buttons, null);
		mPositive = addButton(buttons, "确定");

		mNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNegativeListener != null) {
					mNegativeListener.onClick(v);
				}
				// The listener runs while the dialog is still showing, and dismissal follows in
				// every case.
				dismiss();
			}
		});
		mNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mNeutralListener != null) {
					mNeutralListener.onClick(v);
				}
				dismiss();
			}
		});
		mPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPositiveListener != null) {
					mPositiveListener.onClick(v);
				}
				dismiss();
			}
		});

		setContentView(root);
		Window window = getWindow();
		// A transparent window background lets the rounded corners of root show instead of the
		// default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Set after setContentView to fix the width, for example 918 px on a 1080 px wide display.
		// The height wraps the content.
		window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private Button addButton(LinearLayout row, String text) {
		Button b = new Button(getContext());
		b.setBackgroundColor(Color.TRANSPARENT);
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		b.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
		setButtonText(b, text);
		// Zero width with weight 1 splits the row equally among visible buttons. GONE buttons take
		// no share, so two visible buttons get half each.
		row.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return b;
	}

	private static void setButtonText(Button b, CharSequence text) {
		b.setText(text);
		// TextUtils.isEmpty treats null and "" alike, so both hide the button.
		b.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	private int dp(int v) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// giving 5.
		return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTitles(int resId) {
		setTitles(getContext().getString(resId));
	}

	public void setTitles(String title) {
		mTitle.setText(title);
		// An empty title hides the view entirely, padding included.
		mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
	}

	/** 标题较长时用小一号的字。 */
	public void setTielesSize() {
		mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}

	public void setMessage(String message) {
		mMessage.setText(message);
		mMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}

	/** 在内容区放入布局 layoutId，可用 getCustomView() 或 findViewById 取其中的控件。 */
	public void setCustomView(int layoutId) {
		// Any earlier custom view is removed, so only the layout set last is shown.
		mCustomLayout.removeAllViews();
		// Passing the frame as parent with attachToRoot false applies the layout's own layout
		// params. The view is then added explicitly on the next line.
		mCustomView = LayoutInflater.from(getContext()).inflate(layoutId, mCustomLayout, false);
		mCustomLayout.addView(mCustomView);
		mCustomLayout.setVisibility(View.VISIBLE);
	}

	public View getCustomView() {
		return mCustomView;
	}

	/** 右边的（确定）按钮；调用方另设点击监听时，对话框不再自动关闭。 */
	public Button ReturnRightButton() {
		return mPositive;
	}

	public void setPositiveButton(String text) {
		// Changes only the text; any listener set earlier stays in place.
		setButtonText(mPositive, text);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		setButtonText(mPositive, getContext().getString(textId));
		mPositiveListener = listener;
	}

	public void setPositiveButtonListener(View.OnClickListener listener) {
		// Changes only the listener; the button keeps its text and visibility.
		mPositiveListener = listener;
	}

	public void setNegativeButton(String text) {
		setButtonText(mNegative, text);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		setButtonText(mNegative, getContext().getString(textId));
		mNegativeListener = listener;
	}

	public void setNegativeButtonListener(View.OnClickListener listener) {
		mNegativeListener = listener;
	}

	public void setNeutralButton(int textId, View.OnClickListener listener) {
		// The middle button starts hidden, and this is the only setter that can make it appear.
		setButtonText(mNeutral, getContext().getString(textId));
		mNeutralListener = listener;
	}
}
