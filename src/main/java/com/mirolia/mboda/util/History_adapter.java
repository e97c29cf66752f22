/*
 * Feeds a list widget with rows built from trip history records. The constructor keeps the
 * activity and the list as given, and getCount and getItem read that list directly. getView reuses
 * or inflates a row layout and loads a map image and a circle-cropped driver image through Glide.
 * It then writes the trip name, rating, cost and date as text. The layout inflater is looked up
 * once, on the first getView call.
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

public class History_adapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so edits to the caller's list appear once the hosting view is told to
     * refresh.
     */
    private List<History_dataSet> DataList;

    public History_adapter(Activity activity, List<History_dataSet> tripList){
        this.activity = activity;
        this.DataList = tripList;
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
        // The position doubles as the id, so an id follows the slot and not the record if the list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // The inflater is created lazily because the constructor does not fetch it.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is; only a null convertView leads to inflation, and every
        // child view is rebound below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.history_single_item, null);

        ImageView map_image = (ImageView) convertView.findViewById(R.id.imageView_map);
        ImageView driver_image = (ImageView) convertView.findViewById(R.id.imageView_driver);
        TextView trip_name = (TextView) convertView.findViewById(R.id.textView_trip_title);
        TextView trip_rate = (TextView) convertView.findViewById(R.id.textView_rating);
        TextView trip_cost = (TextView) convertView.findViewById(R.id.textView_cost);
        TextView trip_date = (TextView) convertView.findViewById(R.id.textView_dated);

        History_dataSet history = DataList.get(position);

        // Both loads cache on disk with DiskCacheStrategy.ALL and show the same drawable while
        // loading and on error, so a null or bad URL still fills the slot.
        Glide
                .with(activity)
                .load(history.getImageurl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.pictmain)
                .placeholder(R.mipmap.pictmain)
                .into(map_image);

        Glide
                .with(activity)
                .load(history.getDriver_pic_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_launcher)
                .placeholder(R.mipmap.ic_launcher)
                .bitmapTransform(new CropCircleTransformation(activity))
                .into(driver_image);

        // String.valueOf turns a null field into the text "null" instead of throwing.
        trip_name.setText(String.valueOf(history.getTrip_name()));
        trip_rate.setText(String.valueOf(history.getRide_rating()));
        trip_cost.setText(String.valueOf(history.getCost()));
        trip_date.setText(String.valueOf(history.getDated()));

        return convertView;

    }
}
