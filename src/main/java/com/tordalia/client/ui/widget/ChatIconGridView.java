/*
 * A GridView that gets content only through its three-argument constructor, which builds an
 * IconGridAdapter from num and lays it out in five columns with 1 px padding.
 */
package com.tordalia.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.tordalia.client.ui.chat.IconGridAdapter;

public class ChatIconGridView extends GridView {
  
  private IconGridAdapter adapterIcon;

  public ChatIconGridView(Context context) {
    super(context);
  }

  public ChatIconGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  /**
   * The other two constructors leave the grid without an adapter.
   */
  public ChatIconGridView(Context context, AttributeSet attrs, int num){
    this(context, attrs);
    adapterIcon = new IconGridAdapter(context, num);
    setAdapter(adapterIcon);
    setNumColumns(5);
    setPadding(1, 1, 1, 1);
  }

}
