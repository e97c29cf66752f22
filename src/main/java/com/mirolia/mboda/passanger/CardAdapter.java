/*
 * Shows past trips in a RecyclerView, one card per History_dataSet entry. onCreateViewHolder
 * inflates the card layout, and ViewHolder looks up its six views once. onBindViewHolder then
 * fills those views for a position: it loads two images with Glide and writes four text fields.
 */
package com.mirolia.mboda.passanger;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.mboda.R;
import com.mirolia.mboda.util.History_dataSet;
import com.mirolia.mboda.util.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, and the list may be null, which
     * getItemCount treats as an empty list.
     */
    List<History_dataSet> trips;
    private Context context;

    CardAdapter(List<History_dataSet> tripList, Context context) {
        this.trips = tripList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_single_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        History_dataSet m = trips.get(position);
        // The trip map image shows pictmain while it loads and when the load fails;
        // DiskCacheStrategy.ALL lets Glide reuse cached data when rows are bound again.
        Glide.with(context).load(m.getImageurl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.pictmain).placeholder(R.mipmap.pictmain).into(holder.map_image);

        // The driver picture is cut to a circle and falls back to the launcher icon.
        Glide.with(context).load(m.getDriver_pic_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.ic_launcher).placeholder(R.mipmap.ic_launcher).bitmapTransform(new CropCircleTransformation(context)).into(holder.driver_image);

        // String.valueOf turns whatever each getter returns into text, so a null value shows as
        // the word null instead of failing.
        holder.trip_name.setText(String.valueOf(m.getTrip_name()));
        holder.trip_rate.setText(String.valueOf(m.getRide_rating()));
        holder.trip_cost.setText(String.valueOf(m.getCost()));
        holder.trip_date.setText(String.valueOf(m.getDated()));
    }

    @Override
    public int getItemCount() {
        return trips == null ? 0 : trips.size();
    }

    // Each holder keeps the views of its own row
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once in the constructor, so each bind only sets their contents.
         */
        private ImageView map_image, driver_image;
        private TextView trip_name, trip_rate, trip_cost, trip_date;

        public ViewHolder(View itemView) {
            super(itemView);

            map_image = (ImageView) itemView.findViewById(R.id.imageView_map);
            driver_image = (ImageView) itemView.findViewById(R.id.imageView_driver);
            trip_name = (TextView) itemView.findViewById(R.id.textView_trip_title);
            trip_rate = (TextView) itemView.findViewById(R.id.textView_rating);
            trip_cost = (TextView) itemView.findViewById(R.id.textView_cost);
            trip_date = (TextView) itemView.findViewById(R.id.textView_dated);
        }
    }
}
