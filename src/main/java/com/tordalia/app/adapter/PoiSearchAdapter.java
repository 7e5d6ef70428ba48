/*
 * Lists point-of-interest search results from poiList, which callers fill through getData(). Each
 * row shows a 1-based index, name, distance, type description, address, phone and logo. The map
 * button starts PoiSearchResultMapActivity with the POI's fields as extras. The phone button
 * appears only when a phone string exists. Clicking it notifies the registered callClickListener,
 * then dials directly for a single number, or opens a SelectorDialog to pick one when the string
 * holds several comma-separated numbers. The detail arrow shows only for type "201".
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apai.benchiguanjia.R;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.ui.activity.PoiSearchResultMapActivity;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {

    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * While an image loads, and when logoPath is empty, the imagedefault drawable is shown. Images
     * are cached both in memory and on disc.
     */
    protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

    ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
    private LayoutInflater inflater;
    private Activity context;

    public PoiSearchAdapter(Activity context) {

        this.inflater = LayoutInflater.from(context);
        this.context = context;

    }

    public ArrayList<PoiInfo> getData() {
        return poiList;
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public Object getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The phone click handler calls this without a null check, so setCallClickListener must be
     * called before any phone button is tapped.
     */
    callClickListener listener;
    /**
     * A single list is shared by all rows. It is cleared and refilled on each multi-number click
     * before being handed to a new dialog.
     */
    private List<SelectorInfo> phoneList = new ArrayList<SelectorInfo>();
    private SelectorDialog selectorDialog;

    public void setCallClickListener(callClickListener callClickListener) {
        this.listener = callClickListener;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final PoiInfo poiInfo = poiList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.poisearchlist_item, null);
            holder = new ViewHolder();
            holder.poi_num = (TextView) convertView.findViewById(R.id.poi_num);
            holder.poi_name = (TextView) convertView.findViewById(R.id.poi_name);
            holder.poi_distance = (TextView) convertView.findViewById(R.id.poi_distance);
            holder.poi_desc = (TextView) convertView.findViewById(R.id.poi_desc);
            holder.poi_address = (TextView) convertView.findViewById(R.id.poi_address);
            holder.poi_tele = (TextView) convertView.findViewById(R.id.poi_tele);
            holder.poi_mapbtn = (TextView) convertView.findViewById(R.id.poi_mapbtn);
            holder.poi_telbtn = (TextView) convertView.findViewById(R.id.poi_telbtn);
            holder.poi_pic = (ImageView) convertView.findViewById(R.id.poi_pic);
            holder.poi_gotodetail = (ImageView) convertView.findViewById(R.id.poi_gotodetail);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Concatenating with "" passes a String, because setText(int) would treat the number as a
        // resource id. Position 0 displays "1".
        holder.poi_num.setText("" + (position + 1));
        holder.poi_name.setText(poiInfo.poiName);
        holder.poi_distance.setText(poiInfo.distance);
        holder.poi_desc.setText(poiInfo.serviceTypeDesc);
        holder.poi_address.setText(context.getString(R.string.address) + poiInfo.address);
        holder.poi_tele.setText(context.getString(R.string.tele) + poiInfo.phone);
        // A new listener is attached on every bind, so a recycled view opens the map for the POI
        // it currently shows.
        holder.poi_mapbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PoiSearchResultMapActivity.class);
                intent.putExtra("poi_id", poiInfo.poiId);
                intent.putExtra("poi_name", poiInfo.poiName);
                intent.putExtra("poi_address", poiInfo.address);
                intent.putExtra("poi_tele", poiInfo.phone);
                intent.putExtra("poi_type", poiInfo.serviceType);
                intent.putExtra("poi_desc", poiInfo.serviceTypeDesc);
                intent.putExtra("longitudeString", poiInfo.longitude);
                intent.putExtra("latitudeString", poiInfo.latitude);
                context.startActivity(intent);
            }
        });
        if (AndroidUtils.isStringEmpty(poiInfo.phone)) {
            // INVISIBLE keeps the button's space, so rows with and without a phone keep the same
            // layout.
            holder.poi_telbtn.setVisibility(View.INVISIBLE);
        } else {
            holder.poi_telbtn.setVisibility(View.VISIBLE);

            holder.poi_telbtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.callClickListener(v);
                    // For example, "111,222" splits into two numbers and opens the selector. A
                    // string with no comma gives one element, and the whole phone string is
                    // dialed.
                    String[] phones = poiInfo.phone.split(",");
                    if (phones.length == 1) {
                        AndroidUtils.startDial(context, poiInfo.phone);
                    } else {

                        phoneList.clear();
                        for (int i = 0; i < phones.length; i++) {
                            // Each entry's key is its index as a string and its value is the
                            // number, and the item callback dials that value.
                            SelectorInfo info = new SelectorInfo(String.valueOf(i), phones[i]);
                            phoneList.add(info);
                        }
                        selectorDialog = new SelectorDialog(context);
                        selectorDialog.setTitle(R.string.renewal_selector_title);
                        selectorDialog.setData(phoneList);
                        selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

                            @Override
                            public void onItemClick(SelectorInfo info) {
                                AndroidUtils.startDial(context, info.value);
                            }
                        });
                        selectorDialog.show();
                    }
                }
            });
        }

        // A null or empty logoPath shows imagedefault through the options' empty-URI setting.
        imageLoader.displayImage(poiInfo.logoPath, holder.poi_pic,options);

        // type is compared with equals, so it must not be null.
        if (poiInfo.type.equals("201")) {
            holder.poi_gotodetail.setVisibility(View.VISIBLE);
        } else {
            holder.poi_gotodetail.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView poi_num;
        TextView poi_name;
        TextView poi_distance;
        TextView poi_desc;
        TextView poi_address;
        TextView poi_tele;
        TextView poi_mapbtn;
        TextView poi_telbtn;
        ImageView poi_pic;
        ImageView poi_gotodetail;
    }

    /**
     * Callback fired before any dialing happens, receiving the tapped phone button.
     */
    public interface callClickListener {
        public void callClickListener(View v);
    }

}
