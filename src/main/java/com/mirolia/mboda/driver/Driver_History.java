/*
 * Shows the logged-in driver's trips. onCreate binds an empty list to the ListView's adapter, then
 * queues a HistoryRequest that fills that same list and runs a callback to refresh the adapter.
 * The adapter and the request share the list by reference, so rows appear only after
 * notifyDataSetChanged runs.
 */
package com.mirolia.mboda.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.mirolia.mboda.R;
import com.mirolia.mboda.util.AppController;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.HistoryRequest;
import com.mirolia.mboda.util.History_adapter;
import com.mirolia.mboda.util.History_dataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The driver's trips, loaded from the server into a ListView.
 */
public class Driver_History extends AppCompatActivity {
    private final List<History_dataSet> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_history);
        final History_adapter adapter = new History_adapter(this, list);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        // The email saved at login is the request key; when none is saved, an empty string is
        // sent.
        String email = getSharedPreferences(Config.MainPref, MODE_PRIVATE).getString(Config.loginemail, "");
        AppController.getInstance().addToRequestQueue(new HistoryRequest(email, list, new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }));
    }
}
