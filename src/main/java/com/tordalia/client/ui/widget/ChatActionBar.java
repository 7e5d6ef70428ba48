/*
 * A title bar that inflates its layout into itself. It can set its title from XML, and the title
 * is a CheckBox, so it can also work as a checkable toggle. The right side shows a text button or
 * an image button, never both. Each right-side setter shows one of them and hides the other. reset
 * hides the right side and clears the title's and the text button's listeners.
 */
package com.tordalia.client.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.apai.benchiguanjia.R;

@SuppressLint("Recycle")
public class ChatActionBar extends LinearLayout {
  CheckBox vTxt_tilte;
  View vLeftView;
  View vRightView;
  Button vRbtn;
  ImageButton vImgRBtn;
  ImageButton vLBtn,vRImageBtn ;

  /**
   * The layout must be inflated before initView, because the lookups there search this view's
   * children. The title comes from the first attribute in the ActionBar styleable. When that
   * attribute is missing or empty, the layout's own text stays.
   */
  public ChatActionBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.actionbartitle, this);
    initView();
    String title;
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
    title = a.getString(0);
    if (!TextUtils.isEmpty(title))
      vTxt_tilte.setText(title);
  }

  private void initView() {
    vTxt_tilte = (CheckBox) findViewById(R.id.actionbar_title);
    vLeftView = findViewById(R.id.actionbar_left);
    vRightView = findViewById(R.id.actionbar_rigth);
    vRbtn = (Button) findViewById(R.id.actionbar_rigth_btn);
    vImgRBtn = (ImageButton) findViewById(R.id.actionbar_refresh_btn);
    vLBtn = (ImageButton) findViewById(R.id.actionbar_left_btn);
    vRImageBtn = (ImageButton) findViewById(R.id.actionbar_right_ibtn);
  }

  public void setTitles(int stringId) {
    vTxt_tilte.setText(stringId);
  }

  public void setTitles(String s) {
    vTxt_tilte.setText(s);
  }

  /**
   * The background resource and the checked listener give the CheckBox title its look and its
   * toggle behaviour.
   */
  public void setTitles(int sid, int resid,
      CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
    vTxt_tilte.setText(sid);
    vTxt_tilte.setBackgroundResource(resid);
    vTxt_tilte.setOnCheckedChangeListener(onCheckedChangeListener);
  }

  public void setTitlesChecked(boolean isChecked) {
    vTxt_tilte.setChecked(isChecked);
  }

  public void setLeftOnclickListener(OnClickListener l) {
    // Only the left button is checked for null here. The other setters assume their views exist in
    // the inflated layout.
    if (vLBtn!=null) {
      vLBtn.setOnClickListener(l);
    }
  }

  /**
   * Shows the right container together with the text button, and hides the image button that
   * shares the slot.
   */
  public void setRightOnclickListener(int stringId, OnClickListener l) {
    vRightView.setVisibility(View.VISIBLE);
    vRbtn.setVisibility(View.VISIBLE);
    vRImageBtn.setVisibility(View.GONE);
    vRbtn.setText(stringId);
    vRbtn.setOnClickListener(l);
  }

  public void setRightOnclickListener(String s, OnClickListener l) {
    vRightView.setVisibility(View.VISIBLE);
    vRImageBtn.setVisibility(View.GONE);
    vRbtn.setVisibility(View.VISIBLE);
    vRbtn.setText(s);
    vRbtn.setOnClickListener(l);
  }

  /**
   * The image variant of the right slot: it shows the image button and hides the text button.
   */
  public void setImgRightOnclickListener(int resId, OnClickListener l) {
    vRightView.setVisibility(View.VISIBLE);
    vRImageBtn.setVisibility(View.VISIBLE);
    vRbtn.setVisibility(View.GONE);
    vRImageBtn.setImageResource(resId);
    vRImageBtn.setOnClickListener(l);
  }

  /**
   * The right area is hidden but its views keep their text and images. Calling a right-side setter
   * later makes the area visible again.
   */
  public void reset() {
    vRightView.setVisibility(View.GONE);
    vRbtn.setOnClickListener(null);
    vTxt_tilte.setBackgroundColor(getResources().getColor(
        android.R.color.transparent));
    vTxt_tilte.setOnClickListener(null);
    vTxt_tilte.setOnCheckedChangeListener(null);
  }
}
