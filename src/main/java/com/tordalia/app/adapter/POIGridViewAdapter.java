/*
 * Shows a grid of points of interest, each cell holding a name and an image from a POIGridView
 * entry in mFeeds, which callers fill through getData(). Each getView inflates a new cell. When
 * the entry has an image URL, the same ImageView is handed to both Universal Image Loader and
 * FinalBitmap. A null or empty URL shows the fail drawable.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.bean.POIGridViewBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class POIGridViewAdapter extends BaseAdapter {

    /**
     * This is the live backing list returned by getData(). The adapter never calls
     * notifyDataSetChanged for changes made there.
     */
    ArrayList<POIGridViewBean.POIGridView> mFeeds = new ArrayList<POIGridViewBean.POIGridView>();

    private LayoutInflater inflater;
    private Context mContext;

    public FinalBitmap fb;
    // UniversalImageLoader相关
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
    protected static ImageLoader imageLoader = ImageLoader.getInstance();

    public ArrayList<POIGridViewBean.POIGridView> getData() {
        return mFeeds;
    }

    public POIGridViewAdapter(Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
        // Each adapter creates its own FinalBitmap, which shows the fail drawable while a load is
        // pending.
        fb = FinalBitmap.create(mContext);
        fb.configLoadingImage(R.drawable.fail);
    }

    @Override
    public int getCount() {
        return mFeeds.size();
    }

    @Override
    public Object getItem(int position) {
        return mFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        POIGridViewBean.POIGridView feed = mFeeds.get(position);
        ViewHolder holder = new ViewHolder();
        // The recycled convertView is ignored and a new cell is inflated on every call, so the
        // holder set as the tag is never read back here.
        convertView = inflater.inflate(R.layout.poi_item, null);
        holder.iv_Thumbnail = (ImageView) convertView.findViewById(R.id.poi_image);
        holder.tv_name = (TextView) convertView.findViewById(R.id.poi_text);
        convertView.setTag(holder);
        holder.tv_name.setText(feed.name);

        String url = feed.imageURL;
        // A null check comes first so that equals is not called on null. Either null or an empty
        // URL falls back to the fail drawable.
        if (url == null || url.equals("")) {
            holder.iv_Thumbnail.setImageResource(R.drawable.fail);
        } else {
            // UniversalImageLoader
            imageLoader.displayImage(url, holder.iv_Thumbnail, options);
            // FinalBitmap
            fb.display(holder.iv_Thumbnail, url);
        }

        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_Thumbnail;
    }

}
