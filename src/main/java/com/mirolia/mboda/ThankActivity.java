package com.mirolia.mboda;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Thanks the user after a registration, a password request or a payment.
 */
public class ThankActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank);
    }
}
