/*
 * Static constants and helpers shared by the screens: preference keys, request URLs built from one
 * server base, checks for email form, GPS and network state, plus a Snackbar and a no-connection
 * dialog.
 */
package com.mirolia.mboda.util;

import android.app.AlertDialog;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.util.Patterns;
import android.view.View;

/**
 * Shared settings: the preference file and its keys, the server's URLs and small checks used by
 * the screens. The server's address is the system property "mboda.server" (loopback by default).
 */
public class Config {
    /**
     * Name of the SharedPreferences file that the screens open in private mode, as the history
     * screens do.
     */
    public static final String MainPref = "MainPref";

    public static final String firebaseid = "firebaseid";
    public static final String loginemail = "loginemail";
    public static final String loginpass = "loginpass";
    public static final String loginuser_type = "loginuser_type";
    public static final String loginphone = "loginphone";
    public static final String loginid = "loginid";
    public static final String loginname = "loginname";
    public static final String loginuser_pic = "loginuser_pic";
    public static final String loggedin = "loggedin";
    public static final String numbeplate = "numbeplate";
    public static final String paybill_number = "paybill_number";

    /**
     * The property is read once, when Config is first loaded, so it must be set before then. Each
     * URL below is appended with no slash added, so the value must end in '/': a base of
     * host:8080/ gives host:8080/login, while a base without the slash runs the two together.
     */
    public static final String server = System.getProperty("mboda.server", "http://127.0.0.1:8080/");
    public static final String loginURL = server + "login";
    public static final String regiURL = server + "register";
    public static final String lostpassword = server + "lostpassword";
    public static final String bookingurl = server + "bookings";
    public static final String historyurl = server + "history";
    public static final String update_profile = server + "update_profile";
    public static final String FILE_UPLOAD_URL = server + "upload";
    /**
     * A folder prefix: the test fetches a picture by appending its stored name to it.
     */
    public static final String picurl = server + "pictures/";

    public static boolean validEmail(String email) {
        // The whole string must match Android's email pattern, not just a prefix of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static boolean isGPSOn(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network this is null, which counts as offline.
        return info != null && info.isConnected();
    }

    public static void showNoInternetDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("No connection")
                .setMessage("There is no internet connection.")
                .setPositiveButton("OK", null)
                .show();
    }
}
