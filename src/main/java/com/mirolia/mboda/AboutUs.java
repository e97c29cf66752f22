/*
 * Screen that only shows the static general-information layout; it holds no state and handles no
 * input or network calls.
 */
package com.mirolia.mboda;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_information_frament_layout);
    }
}
