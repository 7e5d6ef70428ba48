/*
 * Shows a style's parameter sheet as a sticky-header list of StyleDetailInfo entries in three row
 * kinds. getItemViewType chooses the kind from which fields are set: carcolors first, then
 * carSizesinfo, otherwise the key/value pair. Key/value rows reuse an inflated two-cell layout.
 * Color and size rows are built in code on every call and ignore convertView. Headers come from
 * each entry's headID and headtitle.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型参数表：按参数组（headID）分组，组标题为 headtitle。
 * 第 0 组是车身颜色（一行色块），第 1 组是外形尺寸（一行多项），其余每个参数一行“名称 - 值”。
 */
public class VehilceStyleDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	/**
	 * These are the values getItemViewType returns, and they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	private static final int TYPE_COLOR = 0;
	private static final int TYPE_SIZE = 1;
	private static final int TYPE_KEY_VALUE = 2;

	/**
	 * The titles pair by index with the values array built in getSizeView. Adding a title means
	 * adding its value at the same index.
	 */
	private static final String[] SIZE_TITLES = { "车长", "车宽", "车高", "轴距", "前轮距", "后轮距", "接近角", "离去角", "最小离地间隙" };

	/**
	 * This is a non-static inner class, so instances are created through an adapter instance. When
	 * several content fields are set, getItemViewType uses only the first of carcolors and
	 * carSizesinfo that is not null.
	 */
	public class StyleDetailInfo {
		public int headID;
		public String headtitle;
		public ArrayList<Colorinfo> carcolors;
		public CarSizeInfo carSizesinfo;
		public String keytxt;
		public String valuetxt;
	}

	/**
	 * Also a non-static inner class, so instances need an adapter instance.
	 */
	public class Colorinfo {
		public String ID;
		public String Name;
		/** 颜色值，如 "#FF0000"、"FF0000" 或 "255,0,0" */
		public String RGB;
		public String Url;
	}

	public class CarSizeInfo {
		public String OutSet_Length;
		public String OutSet_Height;
		public String OutSet_Width;
		public String OutSet_WheelBase;
		public String OutSet_FrontTread;
		public String OutSet_BackTread;
		public String OutSet_NearCorner;
		public String OutSet_AwayCorner;
		public String OutSet_MinGapFromEarth;
	}

	/**
	 * Needed to create the color and size views in code and to read the display density in dp.
	 */
	private Context context;
	private LayoutInflater inflater;
	private List<StyleDetailInfo> data = new ArrayList<StyleDetailInfo>();

	public VehilceStyleDetailAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public List<StyleDetailInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StyleDetailInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants. The list keeps a separate recycle pool per
		// type, and a type outside 0 to count-1 breaks that recycling.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		StyleDetailInfo info = getItem(position);
		if (info.carcolors != null) {
			return TYPE_COLOR;
		}
		if (info.carSizesinfo != null) {
			return TYPE_SIZE;
		}
		return TYPE_KEY_VALUE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StyleDetailInfo info = getItem(position);
		switch (getItemViewType(position)) {
		case TYPE_COLOR:
			// Color and size views are new on every call. Because recycling is kept per view type,
			// the key/value branch below never receives one of them as convertView.
			return getColorView(info.carcolors);
		case TYPE_SIZE:
			return getSizeView(info.carSizesinfo);
		default:
			TextView[] cells;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.table_cell_two_item, parent, false);
				cells = new TextView[] { (TextView) convertView.findViewById(R.id.cell_left_text),
						(TextView) convertView.findViewById(R.id.cell_right_text) };
				// The two cells are cached as a TextView array in the tag, with the key at index 0
				// and the value at index 1.
				convertView.setTag(cells);
			} else {
				cells = (TextView[]) convertView.getTag();
			}
			cells[0].setText(info.keytxt);
			cells[1].setText(info.valuetxt);
			return convertView;
		}
	}

	private int dp(int value) {
		// The cast truncates. For example, 30 dp at density 2.75 gives 82.5, stored as 82 px.
		return (int) (value * context.getResources().getDisplayMetrics().density);
	}

	/** 一行色块，每块下写颜色名 */
	private View getColorView(List<Colorinfo> colors) {
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(dp(8), dp(8), dp(8), dp(8));
		// Entries with a null carcolors never reach this point, because they are not TYPE_COLOR.
		// An empty list gives an empty row.
		for (Colorinfo color : colors) {
			TextView swatch = new TextView(context);
			swatch.setText(color.Name);
			swatch.setGravity(Gravity.CENTER);
			swatch.setTextSize(12);
			// parseColor falls back to gray, so a bad color value still draws a swatch instead of
			// stopping the row.
			Drawable block = new ColorDrawable(parseColor(color.RGB));
			// setCompoundDrawables takes the drawable's bounds as its size, so the bounds must be
			// set first. The result is a square block 30 dp on each side above the name.
			block.setBounds(0, 0, dp(30), dp(30));
			swatch.setCompoundDrawables(null, block, null, null);
			swatch.setCompoundDrawablePadding(dp(4));
			swatch.setPadding(dp(6), 0, dp(6), 0);
			row.addView(swatch);
		}
		scroll.addView(row);
		return scroll;
	}

	/** 颜色值解析不了时画成灰色 */
	private static int parseColor(String rgb) {
		if (rgb == null) {
			return Color.GRAY;
		}
		// Surrounding spaces are trimmed first, so " FF0000 " parses the same as "FF0000".
		String s = rgb.trim();
		try {
			// The comma form "255,0,0" gives Color.rgb(255, 0, 0). Fewer than three parts, or a
			// part that is not an integer, throws, and the catch below handles it.
			if (s.contains(",")) {
				String[] p = s.split(",");
				return Color.rgb(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
			}
			// A missing '#' is added, so "FF0000" becomes "#FF0000". Text that Color.parseColor
			// does not accept throws IllegalArgumentException.
			return Color.parseColor(s.startsWith("#") ? s : "#" + s);
		} catch (RuntimeException e) {
			// Catching RuntimeException covers both paths above: NumberFormatException,
			// ArrayIndexOutOfBoundsException and IllegalArgumentException.
			return Color.GRAY;
		}
	}

	/** 外形尺寸各项，一项一行 */
	private View getSizeView(CarSizeInfo size) {
		// The values follow SIZE_TITLES order, with width before height, not the order in which
		// CarSizeInfo declares its fields. Both arrays must keep the same length because the loop
		// indexes values by the titles' length.
		String[] values = { size.OutSet_Length, size.OutSet_Width, size.OutSet_Height, size.OutSet_WheelBase, size.OutSet_FrontTread,
				size.OutSet_BackTread, size.OutSet_NearCorner, size.OutSet_AwayCorner, size.OutSet_MinGapFromEarth };
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		column.setPadding(dp(8), dp(4), dp(8), dp(4));
		for (int i = 0; i < SIZE_TITLES.length; i++) {
			TextView line = new TextView(context);
			// A null value prints as an empty string after the title instead of the word "null".
			line.setText(SIZE_TITLES[i] + "：" + (values[i] == null ? "" : values[i]));
			line.setPadding(0, dp(4), 0, dp(4));
			column.addView(line);
		}
		return column;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headtext;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_stickylistheader, parent, false);
			headtext = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headtext);
		} else {
			headtext = (TextView) convertView.getTag();
		}
		headtext.setText(getItem(position).headtitle);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// headID is used directly as the group key, so all entries with one headID belong together
		// and should share one headtitle.
		return getItem(position).headID;
	}
}
