package com.mirolia.mboda;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The passenger's map. Google Maps is not part of this build: the layout holds a placeholder
 * where the map shows.
 */
public class MapPassenger extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_passenger, container, false);
    }
}
