/*
 * Hosts the driver's main screen: a MapDriver fragment in the content area, a navigation drawer
 * with the signed-in driver's name and round photo, and a badge on the bookings menu item showing
 * how many bookings are pending. The name, email and picture come from the shared preferences that
 * Login_Driver fills in. The badge is refreshed by a POST to the bookings endpoint when the
 * activity is created, each time it resumes, and whenever a "MyReceiver" broadcast arrives while
 * it is in the foreground. Each response is parsed into a number, and setMenuCounter writes that
 * number into the menu item's action view.
 */
package com.mirolia.mboda.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mirolia.mboda.AboutUs;
import com.mirolia.mboda.Help;
import com.mirolia.mboda.MapDriver;
import com.mirolia.mboda.R;
import com.mirolia.mboda.util.AppController;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver_dashboard extends AppCompatActivity implements
        NavigationView.OnNavigationItemSelectedListener
{

    /**
     * Kept so the map fragment can be swapped into R.id.containerx when the activity is created.
     */
    FragmentManager fragmentManager;
    /**
     * The map fragment placed in the container; its instance is kept as a field.
     */
    MapDriver fp;

    //Declare variables
    DrawerLayout drawer = null;
    /**
     * Filled by initializer(); it must be set before setSupportActionBar and the drawer toggle use
     * it.
     */
    Toolbar toolbar;
    NavigationView navigationView = null;
    TextView uname;
    /**
     * imgprofile is the photo inside the drawer header and is the one Glide loads into; profilepic
     * is looked up in the activity layout with the same id.
     */
    ImageView imgprofile, profilepic;

    /**
     * Session preferences written by Login_Driver and EditProfileActivity.
     */
    SharedPreferences sh;
    ActionBarDrawerToggle toggle;
    Intent goplacenew;

    /**
     * email is kept as a field so onResume and the broadcast receiver can repeat the booking
     * request without reading the preferences again.
     */
    String email, refreshedToken;
    /**
     * Holds the last pending count parsed from the bookings response.
     */
    int jsonResult = 0;

    // A ride message from MyFirebaseMessagingService asks the server for the pending count again
    BroadcastReceiver rideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only queues a request; the badge changes later, when the response comes back.
            loadBookingCount(email);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        setContentView(R.layout.activity_main);

        sh = getSharedPreferences(Config.MainPref, MODE_PRIVATE);

        //instantiate the fragmentmanager
        this.fragmentManager = getSupportFragmentManager();
        this.fp = new MapDriver();
        // replace() drops any fragment already in the container, so only this one MapDriver is
        // shown there.
        this.fragmentManager.beginTransaction().replace(R.id.containerx, this.fp).commit();

        // Must run before the toolbar, drawer and header views are used below, because it is what
        // assigns them.
        initializer();

        setSupportActionBar(toolbar);

        // Ties the drawer to the toolbar's navigation icon and uses the two strings as
        // accessibility descriptions for open and close.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Brings the toolbar icon in line with the drawer's current open or closed state.
        toggle.syncState();

        //get the current user from session
        String name = sh.getString(Config.loginname, null);
        // A null email means no one is logged in, so no booking count is requested from here.
        email = sh.getString(Config.loginemail, null);
        String userpic_url = sh.getString(Config.loginuser_pic, null);

        if (name != null) {
            uname.setText(name);
        }
        if (email != null) {
            // onResume runs right after onCreate, so on first start the count is requested twice.
            loadBookingCount(email);
        }
//call firebase
        refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // Builds the URL by appending the stored picture name to Config.picurl. The placeholder
        // shows while the image loads and the error icon if loading fails. The image is cropped to
        // a circle, and both the source and the transformed image are kept in the disk cache.
        Glide.with(this).load(Config.picurl+userpic_url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_remove_red_eye_black_24dp)
                .placeholder(R.drawable.ic_remove_red_eye_black_24dp)
                .bitmapTransform(new CropCircleTransformation(getBaseContext()))
                .into(imgprofile);
        // Routes drawer item taps to onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void initializer() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        profilepic = (ImageView) findViewById(R.id.imageView_profile);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Header views are inflated inside the NavigationView, so they must be looked up through
        // the header view and not through the activity.
        View header = navigationView.getHeaderView(0);
        uname = (TextView) header.findViewById(R.id.current_user);
        imgprofile = (ImageView) header.findViewById(R.id.imageView_profile);

    }

    /**
     * Assumes the menu item's action view is a TextView; the cast fails otherwise. A count of 3
     * shows "3", and a count of 0 or less sets null text, which clears the badge.
     */
    private void setMenuCounter(@IdRes int itemId, int count) {
        TextView view = (TextView) navigationView.getMenu().findItem(itemId).getActionView();
        view.setBackgroundResource(R.drawable.cardlayout);
        view.setTextColor(getResources().getColor(R.color.water));
        view.setText(count > 0 ? String.valueOf(count) : null);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the dashboard
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadBookingCount(email);
        // Paired with unregisterReceiver in onPause, so broadcasts only update the badge while the
        // screen is in the foreground. RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        registerReceiver(rideReceiver, new IntentFilter("MyReceiver"), RECEIVER_NOT_EXPORTED);

    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Each known item opens its own activity on top of this one. Ids not listed start nothing,
        // but the drawer still closes.
        switch (id) {
            case R.id.nav_work_booking:
                goplacenew = new Intent(getApplicationContext(), BookingActivity.class);
                startActivity(goplacenew);
                break;
            case R.id.nav_work_history:
                goplacenew = new Intent(getApplicationContext(), Driver_History.class);
                startActivity(goplacenew);
                break;
            case R.id.nav_payment:
                goplacenew = new Intent(getApplicationContext(), Driver_Payment.class);
                startActivity(goplacenew);
                break;
            case R.id.nav_set:
                goplacenew = new Intent(getApplicationContext(), Driver_Setting.class);
                startActivity(goplacenew);
                break;
            case R.id.nav_info:
                goplacenew = new Intent(getApplicationContext(), AboutUs.class);
                startActivity(goplacenew);
                break;
            case R.id.nav_help:
                goplacenew = new Intent(getApplicationContext(), Help.class);
                startActivity(goplacenew);

                break;

        }
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as selected in the drawer.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must balance the registration made in onResume; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(rideReceiver);
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    // Fetches the pending booking count and shows it on the bookings menu item
    private void loadBookingCount(final String email) {
        // Posts the driver's email as a form field and expects JSON whose "message" field holds
        // the pending count. For example, {"message":2} shows "2" on the bookings item, while
        // {"message":0} or a body that cannot be parsed clears it.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Config.bookingurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("LALADA", response);
                        jsonResult = returnParsedJsonObject(response);
                        if (jsonResult > 0) {
                            setMenuCounter(R.id.nav_work_booking, jsonResult);
                        } else {
                            // Zero or negative counts both end up clearing the badge.
                            setMenuCounter(R.id.nav_work_booking, 0);

                        }

                    }
                },
                new Response.ErrorListener() {
                    // A failed request leaves the current badge as it is.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                return params;
            }
        };
        // A 500000 ms timeout with 0 retries, so the request is sent once and waits up to 500
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns the integer in "message", or 0 if the text is not a JSON object or the field is
     * missing or not numeric; for example, "{\"message\":\"4\"}" yields 4 because getInt converts
     * numeric strings.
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

}
