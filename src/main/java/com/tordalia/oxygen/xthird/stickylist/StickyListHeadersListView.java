/*
 * Wraps a StickyListHeadersAdapter in HeaderAdapter, which builds each row as an ItemView holding
 * the item plus, at the start of a group, that group's header. Positions pass through unchanged,
 * so they match the caller's adapter. After the normal draw, dispatchDraw paints a pinned copy of
 * the header for the first visible row's group, pushed up by the next row that shows a header.
 * mStickyAdapter is null for any other adapter, and that turns the pinned header off.
 */
package com.tordalia.oxygen.xthird.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题的列表：适配器是 StickyListHeadersAdapter 时，每组第一项上方显示组标题，滚动时当前组的
 * 标题停在列表顶部，直到被下一组的标题顶走。位置与适配器的位置一致（点击、长按、setSelection）。
 * 其他适配器按普通 ListView 显示。
 */
public class StickyListHeadersListView extends ListView {

	/** 调用方设置的原始适配器 */
	protected ListAdapter mOriginalAdapter;
	private StickyListHeadersAdapter mStickyAdapter;
	private View mStickyHeader;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mOriginalAdapter = adapter;
		// The pinned header view belongs to the old adapter, so it is dropped and built again from
		// the new one.
		mStickyHeader = null;
		if (adapter instanceof StickyListHeadersAdapter) {
			mStickyAdapter = (StickyListHeadersAdapter) adapter;
			super.setAdapter(new HeaderAdapter(mStickyAdapter));
		} else {
			mStickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	private boolean isGroupStart(int position) {
		// A row starts a group at position 0 or when its header id differs from the previous
		// row's; equal ids that are not adjacent form separate groups.
		return position == 0 || mStickyAdapter.getHeaderId(position) != mStickyAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mStickyAdapter == null || getChildCount() == 0) {
			return;
		}
		// ListView positions include views added with addHeaderView, so their count is subtracted;
		// while one of those, or a footer, is at the top, nothing is pinned.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= mStickyAdapter.getCount()) {
			return;
		}
		View top = getChildAt(0);
		// When the top row shows its own header and that header has not scrolled above the
		// padding, the real header is already in view.
		if (top instanceof ItemView && ((ItemView) top).hasHeader() && top.getTop() >= getPaddingTop()) {
			return; // 本组标题整个可见，不用再画
		}
		// The pinned view is reused from frame to frame by passing the previous one back as
		// convertView.
		mStickyHeader = mStickyAdapter.getHeaderView(first, mStickyHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mStickyHeader.getMeasuredHeight();
		mStickyHeader.layout(0, 0, width, height);

		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ItemView && ((ItemView) child).hasHeader()) {
				// The next row with a header pushes the pinned one up. With a 40px header and that
				// row 25px below the padding, offset is -15; once the row is 40px or more below,
				// offset stays 0.
				offset = Math.min(0, child.getTop() - getPaddingTop() - height);
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		// Clipping keeps the pinned header within its own height and the padded width.
		canvas.clipRect(0, 0, width, height);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** 一行：可选的组标题加上适配器的项 */
	private static class ItemView extends LinearLayout {
		View header;
		View item;

		ItemView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		boolean hasHeader() {
			return header != null && header.getVisibility() == VISIBLE;
		}

		/**
		 * A new header view is swapped in only when it differs, after being detached from any
		 * earlier parent. show hides a kept header with GONE instead of removing it, so the view
		 * can still be handed back as convertView.
		 */
		void setHeader(View h, boolean show) {
			if (h != header) {
				if (header != null) {
					removeView(header);
				}
				header = h;
				if (h != null) {
					if (h.getParent() instanceof ViewGroup) {
						((ViewGroup) h.getParent()).removeView(h);
					}
					addView(h, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
			}
			if (header != null) {
				header.setVisibility(show ? VISIBLE : GONE);
			}
		}

		void setItem(View v) {
			if (v != item) {
				if (item != null) {
					removeView(item);
				}
				item = v;
				if (v.getParent() instanceof ViewGroup) {
					((ViewGroup) v.getParent()).removeView(v);
				}
				ViewGroup.LayoutParams lp = v.getLayoutParams();
				// The item keeps its own height setting but is stretched to the row's width.
				int h = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
				addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
			}
		}
	}

	/** 把组标题放进每组第一行的适配器，其余全部转给原适配器 */
	private class HeaderAdapter implements ListAdapter {
		private final StickyListHeadersAdapter mInner;

		HeaderAdapter(StickyListHeadersAdapter inner) {
			mInner = inner;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row hands its current item and header back to the inner adapter as
			// convertView, so that adapter's own recycling still works.
			ItemView row = convertView instanceof ItemView ? (ItemView) convertView : new ItemView(getContext());
			row.setItem(mInner.getView(position, row.item, parent));
			if (isGroupStart(position)) {
				row.setHeader(mInner.getHeaderView(position, row.header, parent), true);
			} else {
				row.setHeader(row.header, false);
			}
			return row;
		}

		@Override
		public int getCount() {
			return mInner.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mInner.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mInner.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mInner.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mInner.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mInner.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mInner.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mInner.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mInner.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mInner.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mInner.unregisterDataSetObserver(observer);
		}
	}
}
