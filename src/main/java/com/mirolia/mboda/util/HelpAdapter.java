/*
 * ListView adapter over two parallel arrays. values gives the row count and each row's first line,
 * and smallname gives the second line at the same index, shown in the stock two-line layout.
 */
package com.mirolia.mboda.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The Help screen's flat list: row i shows values[i] over smallname[i].
 */
public class HelpAdapter extends BaseAdapter {
    private final Context context;
    private final String[] values, smallname;

    public HelpAdapter(Context context, String[] values, String[] smallname) {
        this.context = context;
        this.values = values;
        this.smallname = smallname;
    }

    @Override
    public int getCount() {
        // Only values sets the count, so smallname must be at least as long. A shorter one throws
        // ArrayIndexOutOfBoundsException on the last rows.
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has both lines refilled, so no stale text remains.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(values[position]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(smallname[position]);
        return convertView;
    }
}
