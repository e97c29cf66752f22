/*
 * Screen for inviting others to the app: it shows the user's stored phone followed by CODE and
 * offers two share buttons. The email button opens a chooser with a prefilled subject and download
 * message, then closes the screen. The SMS button opens a messaging app with the same message and
 * leaves the screen open.
 */
package com.mirolia.mboda.passanger;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirolia.mboda.R;
import com.mirolia.mboda.util.Config;

public class FreeRide extends AppCompatActivity implements View.OnClickListener {
    Button btnsms,btnemail;
    TextView tvsms;
    SharedPreferences sh;
    String myname,myemail,myphone,mypicture;
    String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passanger_free_ride_layout);
        btnsms = (Button)findViewById(R.id.button_sms_code);
        btnemail = (Button)findViewById(R.id.button_email_code);
        tvsms = (TextView) findViewById(R.id.textView_code);
        sh = getSharedPreferences(Config.MainPref,
                MODE_PRIVATE);
        myname = sh.getString(Config.loginname, null);
        myemail = sh.getString(Config.loginemail, null);
        myphone = sh.getString(Config.loginphone, null);
        mypicture = sh.getString(Config.loginuser_pic, null);
        // For a stored phone 0700 the label reads 0700CODE.
        tvsms.setText(myphone + "CODE");

        btnsms.setOnClickListener(this);
        btnemail.setOnClickListener(this);

        // Same invitation wording as the messages built in onClick.
        text = "Check out "+getResources().getString(R.string.app_name)+ " for your smartphone .Download it today from http://rides.example";

    }

    @Override
    @SuppressLint("LongLogTag")
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_email_code:

                String[] TO = {"enter user"};
                String[] CC = {"enter user"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // setType after setData clears the data URI, so the mailto scheme does not pick
                // the targets; the chooser lists apps that accept text/plain.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");


                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_CC, CC);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" RIDE");
                emailIntent.putExtra(Intent.EXTRA_TEXT, "Check out "+getResources().getString(R.string.app_name)+ " for your smartphone.Download it today from http://rides.example");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                    // finish only runs once the chooser has started; when no app can handle the
                    // intent, the screen stays and shows the snackbar.
                    finish();
                } catch (ActivityNotFoundException ex) {
                    Config.showSnackBar(getCurrentFocus(),"There is no email client installed");
                }
                break;
            case R.id.button_sms_code:
                // smsto:0 makes ACTION_SENDTO open an SMS app addressed to 0, with the message
                // passed in the sms_body extra.
                Uri uri = Uri.parse("smsto:0");
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body",  "Check out "+getResources().getString(R.string.app_name)+ " for your smartphone.Download it today from http://rides.example");
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException ex) {
                    Config.showSnackBar(v,"There is no SMS app installed");
                }
                break;

        }
    }
}
