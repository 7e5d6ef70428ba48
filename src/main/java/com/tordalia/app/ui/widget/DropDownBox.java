/*
 * TextView that acts as a single-choice dropdown. A click opens a popup list under the box, as
 * wide as the box; picking a row sets the text, stores that row's value and key, closes the popup
 * and notifies both optional listeners. Keys and display strings are parallel arrays held by the
 * inner adapter; the one-array constructor makes each key equal its text. setDropDownListAdapter
 * must come first, since setDefault and select use the stored adapter.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.utils.AndroidUtils;

/**
 * 下拉单选框，下拉列表使用Adapter设置
 * 
 */
public class DropDownBox extends TextView {
	public interface DropItemClickListener {
		void onClick(int position, String value, String key);
	}
	
	public interface DropItemClickListener2 {
		void onClick(DropDownBox v, int position, String value, String key);
	}
	
	/**
	 * Initialised before the constructor body runs, after View's own constructor has set the
	 * context getContext returns.
	 */
	private LayoutInflater inflater = LayoutInflater.from(getContext());
	private PopupWindow popupWindow;
	private ListView listView;
	private DropDownListAdapter mAdapter;
	private DropItemClickListener dropItemClickListener;
	private DropItemClickListener2 dropItemClickListener2;
	private String key;
	private String value;	
	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public DropDownBox(Context context) {
		this(context, null);
	}

	public DropDownBox(Context context, AttributeSet attrs) {
		this(context, attrs, R.style.DropDownBox);
	}

	public DropDownBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 初始化
		this.setClickable(true);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setBackgroundResource(R.drawable.dropdown);
		this.setTextColor(context.getResources().getColor(R.color.white));
		
		// 下拉菜单
		View popupContent = inflater.inflate(R.layout.dropdown_list, null);
		listView = (ListView) popupContent.findViewById(R.id.listView1);
		// 添加空的Header和Footer
		listView.addHeaderView(new View(getContext()));
		listView.addFooterView(new View(getContext()));
		// Goes to super because this class's own setOnClickListener discards every listener.
		super.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The popup opens only once an adapter is attached; its width is set from this box
				// on each click.
				if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
					popupWindow.setWidth(getWidth());
					popupWindow.showAsDropDown(DropDownBox.this);
				}
			}
		});
		// The MATCH_PARENT width here is replaced by the box's width when the popup is shown.
		popupWindow = new PopupWindow(popupContent, WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		// A non-null background lets outside touches and the back key dismiss the popup on older
		// API levels.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();
		
		// 下拉列表可见最大行数
		setDropDownLines(4);
	}	
	
	/**
	 * Discards outside click listeners; item picks are reported through the DropItemClickListener
	 * interfaces.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// 忽略外部设置的点击监听，点击只用于弹出下拉列表

	}

	/**
	 * A null adapter is ignored; otherwise the first item becomes the current value and key, and
	 * an empty list leaves none.
	 */
	public void setDropDownListAdapter(DropDownListAdapter adapter) {
		if(adapter != null){
			mAdapter = adapter;
			listView.setAdapter(adapter);
			// An empty list or a null first item clears the text, value and key to empty strings.
			if (adapter.getCount() > 0 && adapter.getItem(0) != null){
				String s = adapter.getValue(0);
				setText(s);
				value = s;
				key = adapter.getKey(0);
			}else{
				setText("");
				value = "";
				key = "";
			}
		}
	}
	
	/**
	 * 确定默认选择项
	 * 
	 * @param index
	 */
	public void setDefault(int index) {
		// getItem indexes the array directly, so an out-of-range index throws here, which
		// select(int) catches.
		if (mAdapter != null && mAdapter.getItem(index) != null){
			String s = mAdapter.getValue(index);
			setText(s);
			value = s;
			key = mAdapter.getKey(index);			
		}
	}
	
	/**
	 * 选择项目，返回是否成功
	 * @param index
	 * @return
	 */
	public boolean select(int index){
		// False only when setDefault throws; with no adapter or a null item nothing changes but
		// true is still returned.
		boolean res = false;
		try {
			setDefault(index);
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
	
	/**
	 * 根据key值选择项目，返回是否成功
	 * @param key
	 * @return
	 */
	public boolean select(String key){
		boolean res = false;
		if(mAdapter != null){
			// Finds the first position whose key equals the given one.
			int index = mAdapter.indexOfKey(key);
			if(index != -1)
				res = select(index);
		}
		return res;
	}
	
	/**
	 * 下拉列表可见行数
	 * 
	 * @param num
	 */
	public void setDropDownLines(int num) {
		// Example: with 6 rows and num = 4 the height becomes 4 * 48 dp, 192 px at density 1; with
		// 4 or fewer rows the height is left unchanged.
		ViewGroup.LayoutParams lp = listView.getLayoutParams();
		if(listView.getAdapter() != null){
			if (listView.getAdapter().getCount() > num) {
				int h = AndroidUtils.dip2px(getContext(), 48.0F) * num;
				lp.height = h;
				listView.setLayoutParams(lp);
			}
		}else{
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			listView.setLayoutParams(lp);
		}
	}
	
	public void setDropItemClickListener(DropItemClickListener listener){
		dropItemClickListener = listener;
	}
	
	public void setDropItemClickListener2(DropItemClickListener2 listener){
		dropItemClickListener2 = listener;
	}

	public class DropDownListAdapter extends BaseAdapter {
		/**
		 * Parallel to data: key[i] belongs to the row showing data[i].
		 */
		String[] key;
		String[] data;

		public DropDownListAdapter(String[] data) {
			this.data = data;
			// Both fields point to the same array, so each key is its row's text.
			this.key = data;
		}
		
		public DropDownListAdapter(String[] key, String[] data) {
			this.key = key;
			this.data = data;
		}
		
		/**
		 * Makes getCount return 0 and getKey and getValue return null.
		 */
		public void clear(){
			key = null;
			data = null;
		}
		
		public int indexOfKey(String k) {
			if(k == null || key == null || key.length == 0)
				return -1;

			for (int i = 0; i < key.length; i++) {
				if (key[i].equals(k))
					return i;
			}
			return -1;
		}
		
		public void setDropDownListAdapter(String[] key, String[] data){
			this.key = key;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data != null ? data.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return data != null ? data[position] : null;
		}
		
		public String getKey(int position) {
			return key != null && (position >=0 && position < key.length) ? key[position] : null;
		}
		
		public String getValue(int position) {
			return data != null && (position >=0 && position < data.length) ? data[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; the click listener is rebuilt on every bind so it captures
			// the current position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dropdown_list_item, null);
			}
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
			TextView tv = (TextView) layout.findViewById(R.id.textView1);
			tv.setText(data[position]);
			layout.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Text, key and value are set and the popup is closed before the listeners
					// run, so a listener calling getKey or getValue sees the new pick.
					setText(data[position]);
					DropDownBox.this.key = key[position];
					value = data[position];
					popupWindow.dismiss();
					if (dropItemClickListener != null)
						dropItemClickListener.onClick(position, value, DropDownBox.this.key);
					if (dropItemClickListener2 != null)
						dropItemClickListener2.onClick(DropDownBox.this, position, value, DropDownBox.this.key);
				}
			});
			return convertView;
		}
	}
}
