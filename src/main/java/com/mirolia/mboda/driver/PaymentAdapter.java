/*
 * Backs a list of cover quotes from parallel arrays: the row at position i shows the name, days,
 * price, background colour and logo found at index i of the five arrays given to the constructor.
 * getCount takes its size from the names array, so the other four arrays must be at least that
 * long or getView throws on the later rows. getView inflates a new row on every call and wires
 * both the buy button and the whole row to startAct, which opens PaymentDetails.
 */
package com.mirolia.mboda.driver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolia.mboda.R;

import java.util.Arrays;

public class PaymentAdapter extends BaseAdapter {
    Context context;
    String cover_namex[];
    String cover_pricex[];
    int cover_imgx[];
    int cover_colorx[];
    int daysx[];
    /**
     * Static, so every adapter instance shares one inflater, and each constructor call replaces it
     * with one from the newest context.
     */
    private static LayoutInflater inflater = null;
    PaymentAdapter(Context contexts, int[] cover_img,String[] cover_name,String[] cover_price,int[] cover_color,int[] days) {
        cover_imgx=cover_img;
        cover_namex = cover_name;
        cover_pricex= cover_price;
        daysx=days;
        cover_colorx = cover_color;
        context=contexts;
        Log.d("Insurance Provers",""+ Arrays.toString(cover_imgx));
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return cover_namex.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than an array element, so getItem callers receive an
        // Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Plain holder filled once per getView call; it is never stored as a view tag, so no later
     * call reuses it.
     */
    public class Holder {
        TextView tv_provider;
        TextView tv_days;
        TextView tv_cost;
        ImageView img_logo;
        Button buybtn;
        LinearLayout layerbg;

    }
    @SuppressLint({"ViewHolder", "InflateParams"})
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder = new Holder();
        View rowView;
        // convertView is ignored, so each call inflates a fresh row, and with a null parent the
        // root layout parameters from the XML are not applied.
        rowView = inflater.inflate(R.layout.single_price_quote, null);
        holder.buybtn=(Button)rowView.findViewById(R.id.t_buy);
        holder.tv_provider = (TextView) rowView.findViewById(R.id.t_name);
        holder.tv_days = (TextView) rowView.findViewById(R.id.t_days);
        holder.tv_cost = (TextView) rowView.findViewById(R.id.t_Cost);
        holder.layerbg = (LinearLayout) rowView.findViewById(R.id.t_cover_bg);
        holder.img_logo = (ImageView) rowView.findViewById(R.id.t_imageview);

        holder.tv_provider.setText(cover_namex[position]);
        // The empty-string prefix turns the int into text; passing the int alone would make
        // setText look it up as a string resource id.
        holder.tv_days.setText(""+daysx[position]);
        holder.tv_cost.setText(cover_pricex[position]);

        // cover_colorx holds colour resource ids, resolved through Context.getColor, which needs
        // API 23 as the method's annotation states.
        holder.layerbg.setBackgroundColor(context.getColor(cover_colorx[position]));
        holder.img_logo.setImageResource(cover_imgx[position]);

        holder.buybtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startAct(position);
                    }
                });
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAct(position);

            }
        });
        return rowView;
    }
    private void startAct(int position) {
        // The intent carries no extras, so the details screen opens the same way whichever row was
        // tapped.
        Intent gonext= new Intent(context,PaymentDetails.class);
        context.startActivity(gonext);
    }

}
