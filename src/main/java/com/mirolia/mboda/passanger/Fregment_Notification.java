/*
 * Displays the notification layout as a plain activity, with no logic beyond setting its content
 * view.
 */
package com.mirolia.mboda.passanger;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mirolia.mboda.R;

public class Fregment_Notification extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_notification_fragment_layout);
    }
}
