/*
 * Volley POST request shared by both trip screens. getParams sends the email as a form field. The
 * response listener parses the reply's history array into History_dataSet objects and appends them
 * to the caller's list. It then runs the caller's callback so the caller can refresh its adapter.
 */
package com.mirolia.mboda.util;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a user's email to Config.historyurl, adds each trip of the reply's "history" to the list
 * and then runs loaded.
 */
public class HistoryRequest extends StringRequest {
    private final String email;

    public HistoryRequest(String email, final List<History_dataSet> list, final Runnable loaded) {
        super(Method.POST, Config.historyurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any JSON error, such as a missing field or a reply that isn't JSON, stops
                // parsing at that point. Trips added before it stay in the list, and loaded still
                // runs.
                try {
                    JSONArray trips = new JSONObject(response).getJSONArray("history");
                    for (int i = 0; i < trips.length(); i++) {
                        JSONObject object = trips.getJSONObject(i);
                        History_dataSet trip = new History_dataSet();
                        trip.setTrip_name(object.getString("trip_name"));
                        trip.setImageurl(object.getString("imageurl"));
                        trip.setDated(object.getString("dated"));
                        trip.setCost(object.getString("cost"));
                        // The reply's key is read exactly as diver_pic_url.
                        trip.setDriver_pic_url(object.getString("diver_pic_url"));
                        trip.setRide_rating(object.getString("ride_rating"));
                        list.add(trip);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loaded.run();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; loaded is not run and the list is
                // left as it was.
                Log.e("History", "Error: " + error);
            }
        });
        this.email = email;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        return params;
    }
}
