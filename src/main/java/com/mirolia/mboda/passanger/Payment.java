/*
 * Shows the passenger payment screen by inflating its layout; it wires no views and runs nothing
 * else.
 */
package com.mirolia.mboda.passanger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mirolia.mboda.R;

public class Payment extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passanger_payment_layout);

    }
}
