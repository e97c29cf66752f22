/*
 * Shows the passenger's trips in a RecyclerView. onCreate sets a vertical LinearLayoutManager and
 * a CardAdapter over an empty list, then queues a HistoryRequest that appends trips into that same
 * list and runs a callback to notify the adapter.
 */
package com.mirolia.mboda.passanger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.mirolia.mboda.R;
import com.mirolia.mboda.util.AppController;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.HistoryRequest;
import com.mirolia.mboda.util.History_dataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The passenger's trips, loaded from the server into a RecyclerView.
 */
public class Fragment_history extends AppCompatActivity {
    private final List<History_dataSet> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Without a layout manager the RecyclerView lays out no rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final CardAdapter adapter = new CardAdapter(list, this);
        recyclerView.setAdapter(adapter);
        // This is the key saved at login. It is empty when none is stored, and the request still
        // goes out.
        String email = getSharedPreferences(Config.MainPref, MODE_PRIVATE).getString(Config.loginemail, "");
        AppController.getInstance().addToRequestQueue(new HistoryRequest(email, list, new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }));
    }
}
