/*
 * Entry screen with two buttons that lead to the login screens. The activity is its own click
 * listener, so onCreate registers it on both buttons and onClick picks the passenger or driver
 * screen from the clicked view's id.
 */
package com.mirolia.mboda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mirolia.mboda.driver.Login_Driver;
import com.mirolia.mboda.passanger.Login_Passanger;

/**
 * First screen for a user who is not logged in: go on as a passenger or as a driver.
 */
public class IntroActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.button_passenger).setOnClickListener(this);
        findViewById(R.id.button_driver).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two registered buttons fall through and start nothing.
        switch (v.getId()) {
            case R.id.button_passenger:
                startActivity(new Intent(this, Login_Passanger.class));
                break;
            case R.id.button_driver:
                startActivity(new Intent(this, Login_Driver.class));
                break;
        }
    }
}
