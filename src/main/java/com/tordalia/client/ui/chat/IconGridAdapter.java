/*
 * Fills one page of an emoticon grid from IconName.iconList, 20 icons per page, with GridViewNum
 * as the zero-based page index; page n shows list entries 20n to 20n+19.
 */
package com.tordalia.client.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.apai.benchiguanjia.R;
import com.tordalia.client.util.IconName;

/**
 * 负责gridview分页显示所有的表情图标
 * 
 */
public class IconGridAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	private int GridViewNum;
	private int mPageCount = 20;

	public IconGridAdapter(Context context, int GridViewNum)
	{
		inflater = LayoutInflater.from(context);
		this.GridViewNum = GridViewNum;
	}

	@Override
	public int getCount()
	{
		// Full pages return 20; the last returns the remainder, e.g. 45 icons on page 2 gives 45 -
		// 40 = 5.
		return IconName.iconList.size() - mPageCount * GridViewNum > mPageCount ? mPageCount : IconName.iconList.size() - mPageCount
				* GridViewNum;
	}

	@Override
	public Object getItem(int position)
	{
		return R.layout.chat_item_icon_grid;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			// Reuses a recycled cell when the grid supplies one and inflates only otherwise.
			convertView = inflater.inflate(R.layout.chat_item_icon_grid, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.chat_icon_item_iamge);
		// The literal 20 matches mPageCount; an index past the end of the list leaves the cell's
		// image unchanged.
		if (GridViewNum * 20 + position < IconName.iconList.size())// 表情
		{
			image.setBackgroundResource(IconName.iconList.get(mPageCount * GridViewNum + position));
		}
		return convertView;

	}

}
