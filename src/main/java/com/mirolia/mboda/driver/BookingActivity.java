/*
 * Lists a driver's bookings. onCreate binds an Adapter_Booking to a list owned by the activity
 * and, when GPS is on and a login email is stored, loadBookings posts that email to the booking
 * endpoint. The reply's "message" count decides whether its "ridelist" array is parsed. toDataSet
 * turns each ride object into a DataSet, which is appended to the shared list before the adapter
 * is told to redraw. When GPS is off, only the settings prompt is shown and nothing is requested.
 */
package com.mirolia.mboda.driver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.mirolia.mboda.R;
import com.mirolia.mboda.util.Adapter_Booking;
import com.mirolia.mboda.util.AppController;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.DataSet;
import com.mirolia.mboda.util.GPSTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingActivity extends AppCompatActivity {

    private static final String details_url = "https://raw.githubusercontent.com/iCodersLab/Custom-ListView-Using-Volley/master/richman.json";
    private ListView listView;
    private Adapter_Booking adapter;
    /**
     * Created in the constructor so it exists before onCreate hands it to the adapter. Responses
     * append to this same instance, which is why notifyDataSetChanged is enough to refresh the
     * view.
     */
    private List<DataSet> list;
    private static final String tag = "ListView";
    private String email;
    private SharedPreferences sh;
    Context con;
    /**
     * Last value read from "message"; 0 also stands for an unparseable reply.
     */
    int jsonResult = 0;
    AlertDialog.Builder add;
    AlertDialog alert;

    public BookingActivity() {
        list = new ArrayList<DataSet>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.travel_history);
        sh = getSharedPreferences(Config.MainPref, Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.list);
        adapter = new Adapter_Booking(this, list);
        listView.setAdapter(adapter);
        // Getting User Session
        con = getBaseContext();
        email = sh.getString(Config.loginemail, null);
        // The GPS check comes first: with GPS off, no request is made even if an email is stored,
        // and with no stored email nothing loads either, leaving the list empty.
        if (!Config.isGPSOn(con)) {
            GPSTracker.showSettingsAlert(con);
        } else {
            if (email != null) {
                loadBookings(email);
            }
        }
    }

    private void loadBookings(final String email) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST
                , Config.bookingurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("LALADA", response);
                        // "message" is the count of pending rides; when there are any, each entry
                        // of "ridelist" is added to the list that the adapter shows.
                        jsonResult = returnParsedJsonObject(response);
                        if (jsonResult >= 1) {
                            try {
                                // The reply is parsed a second time because returnParsedJsonObject
                                // returns only the count. A missing "ridelist" or a bad ride
                                // object jumps to the catch below and skips the notify call, while
                                // rides appended before the failure stay in the list.
                                JSONObject resultObject = new JSONObject(response);
                                Log.i("LALADA  45_X", String.valueOf(resultObject));
                                JSONArray rides = resultObject.getJSONArray("ridelist");
                                // The loop follows the array length, not the count. With
                                // "message":2 and two ride objects, it runs for i = 0 and 1 and
                                // appends two entries.
                                for (int i = 0; i < rides.length(); i++) {
                                    list.add(toDataSet(rides.getJSONObject(i)));
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("LALADA  45", error.toString());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();

                params.put("email", email);

                return params;
            }
        };

        // Timeout of 500000 ms with no retries, so a failed request reaches the error listener
        // once, which only logs it and leaves the list unchanged.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Reads "message" as an int and returns 0 when the text is not JSON or the key is missing or
     * not numeric, so those replies add nothing. A numeric string such as "3" is accepted by
     * getInt.
     */
    private int returnParsedJsonObject(String result) {

        JSONObject resultObject = null;
        int returnedResult = 0;

        try {
            resultObject = new JSONObject(result);
            returnedResult = resultObject.getInt("message");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return returnedResult;
    }

    private void getDetails() {
        JsonArrayRequest jsonreq = new JsonArrayRequest(details_url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < 9; i++) {
                            try {
                                list.add(toDataSet(response.getJSONObject(i).getJSONObject("ridelist")));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("WEWE", error.getMessage());
                    }
                });

        AppController.getInstance().addToRequestQueue(jsonreq);

    }

    /**
     * Copies six fields from one ride object into a new DataSet, reading "dated" as an int and the
     * rest as strings. Any absent key throws JSONException to the caller, so no partly filled
     * DataSet is returned.
     */
    private DataSet toDataSet(JSONObject object) throws JSONException {
        DataSet set = new DataSet();
        set.setName(object.getString("user_name"));
        set.setMap(object.getString("map"));
        set.setProfile(object.getString("profile"));
        set.setPhone(object.getString("phone"));
        set.setDated(object.getInt("dated"));
        set.setBookedDetails(object.getString("booked_details"));
        return set;
    }
}
