/*
 * Launch screen that saves the current Firebase registration token to the main preferences, then
 * after one second picks the next screen from the stored login. A non-empty stored user type leads
 * to Passenger_dashboard, and a missing or empty one leads to IntroActivity. In both cases the
 * splash finishes itself, so back does not return to it.
 */
package com.mirolia.mboda;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.mirolia.mboda.passanger.Passenger_dashboard;
import com.mirolia.mboda.util.Config;
import com.google.firebase.iid.FirebaseInstanceId;

public class Splash extends AppCompatActivity {
    Toolbar toolbar;
    String refreshedToken = null;
    SharedPreferences sh;
    String email, usertype, fid, password;
    boolean status;
    Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must run before the token is saved, because it assigns sh, which the editor call below
        // dereferences.
        initializer();
        refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // getToken can return null before a token has been issued; in that case the previously
        // stored value is left in place.
        if(refreshedToken!=null){
            SharedPreferences.Editor edit = sh.edit();
            edit.putString(Config.firebaseid, refreshedToken);
            edit.apply();
        }


        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
               LoginChecker();
            }
        }, 1000);
   }

    private void initializer() {
        sh = getSharedPreferences(Config.MainPref, Context.MODE_PRIVATE);
        email = null;
        password = null;
        usertype = null;
        status = false;
    }

    private void LoginChecker() {
        email = sh.getString(Config.loginemail, null);
        password = sh.getString(Config.loginpass, null);
        fid  = sh.getString(Config.firebaseid,null);
        usertype = sh.getString(Config.loginuser_type, null);
        // Only the user type decides the route: null and "" both count as length 0, so status
        // stays false for either.
        if ((usertype != null ? usertype.length() : 0) > 0) {
            status = true;
        }

        if (status) {
            intent = new Intent(Splash.this, Passenger_dashboard.class);
            Splash.this.startActivity(intent);
            finish();

        } else {
            intent = new Intent(Splash.this, IntroActivity.class);
            Splash.this.startActivity(intent);
            finish();
        }
    }
 }
