/*
 * Adapter for a spinner of ItemData rows. The constructor keeps the row layout id and text view
 * id, and getView reuses or inflates that layout, then fills its text and the picture in R.id.img.
 * The drop-down list uses the same getView, so it looks like the closed spinner.
 */
package com.mirolia.mboda.driver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.mboda.R;

import java.util.List;

/**
 * The ride-type spinner: each row, closed or dropped down, shows the item's text and picture.
 */
public class SpinnerAdapter extends ArrayAdapter<ItemData> {
    private final int groupid, textId;
    private final LayoutInflater inflater;

    public SpinnerAdapter(Context context, int groupid, int id, List<ItemData> list) {
        super(context, groupid, id, list);
        this.groupid = groupid;
        this.textId = id;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, since every row shares the layout passed as groupid.
        View itemView = convertView != null ? convertView : inflater.inflate(groupid, parent, false);
        ItemData item = getItem(position);
        ((TextView) itemView.findViewById(textId)).setText(item.getText());
        ((ImageView) itemView.findViewById(R.id.img)).setImageResource(item.getImageId());
        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
