/*
 * Turns a list of DataSet bookings into booking_row rows for a ListView. The count and items come
 * straight from the list, and getView fills the row's two pictures through Glide and its four text
 * fields from the DataSet at that position. The list is held by reference, so the caller's changes
 * show once the adapter is notified.
 */
package com.mirolia.mboda.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.mboda.R;
import com.mirolia.mboda.util.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * Binds each booked ride to one row of booking_row.
 */
public class Adapter_Booking extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<DataSet> DataList;

    public Adapter_Booking(Activity activity, List<DataSet> dataitem) {
        this.activity = activity;
        this.DataList = dataitem;
    }

    @Override
    public int getCount() {
        return DataList.size();
    }

    @Override
    public Object getItem(int location) {
        return DataList.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched from the activity on the first row and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows keep their views and only their contents are replaced below, so every
        // field is set on each call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.booking_row, null);

        ImageView map = (ImageView) convertView.findViewById(R.id.booking_map);
        ImageView profile = (ImageView) convertView.findViewById(R.id.booking_profile);
        TextView name = (TextView) convertView.findViewById(R.id.booking_name);
        TextView phone = (TextView) convertView.findViewById(R.id.booking_phone);
        TextView dated = (TextView) convertView.findViewById(R.id.booking_dated);
        TextView details = (TextView) convertView.findViewById(R.id.booking_details);

        DataSet m = DataList.get(position);
        // Both pictures are cached on disk in all forms. While loading or on failure, the map
        // shows pictmain and the profile shows add_user_icon, which is then cut to a circle.
        Glide.with(activity).load(m.getMap())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.pictmain).placeholder(R.mipmap.pictmain).into(map);
        Glide.with(activity).load(m.getProfile())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.add_user_icon).placeholder(R.drawable.add_user_icon)
                .bitmapTransform(new CropCircleTransformation(activity)).into(profile);

        name.setText(m.getName());
        phone.setText(m.getPhone());
        // dated is an int, so it is shown as bare decimal digits.
        dated.setText(String.valueOf(m.getDated()));
        details.setText(m.getBookedDetails());
        return convertView;
    }
}
