/*
 * Driver profile screen that fills its views from the stored login profile each time it resumes,
 * and opens EditProfileActivity from its button. onCreate only inflates the layout. initialize,
 * called from onResume, looks up the views and reads name, email, phone, number plate and picture
 * name from the main preferences. It then loads the picture into a circular avatar with Glide and
 * fills the text fields.
 */
package com.mirolia.mboda.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.mboda.R;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class Driver_Setting extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "upload";
    ImageView userprofile;
    TextView username, useremail, userphone, textView_ed, textView_st, numberplate_tv;
    SharedPreferences sh;
    String myemail, myphone, mynumberplate, mypicture, myname;
    Button save_details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // read again each time, so that changes made in EditProfileActivity show on return
        initialize();
    }

    private void initialize() {
        sh = getSharedPreferences(Config.MainPref, Context.MODE_PRIVATE);
        username = (TextView) findViewById(R.id.edittext_username);
        useremail = (TextView) findViewById(R.id.edittext_email);
        userphone = (TextView) findViewById(R.id.edittext_phone);
        numberplate_tv = (TextView) findViewById(R.id.edittext_numberplate);
        userprofile = (ImageView) findViewById(R.id.imageView_driver_profile);
        save_details = (Button) findViewById(R.id.button5);
        // Registered again on every resume; setting a listener replaces the previous one, so one
        // tap still opens one editor.
        save_details.setOnClickListener(this);

        // Profile values are read here, each time the screen resumes.
        myemail = sh.getString(Config.loginemail, null);
        myphone = sh.getString(Config.loginphone, null);
        mynumberplate = sh.getString(Config.numbeplate, null);
        mypicture = sh.getString(Config.loginuser_pic, null);
        myname = sh.getString(Config.loginname, null);

        // The stored picture name is appended to Config.picurl. The add-user icon shows while
        // loading and again if the load fails, and DiskCacheStrategy.ALL keeps both the downloaded
        // and the circle-cropped image on disk.
        Glide.with(getApplicationContext()).load(Config.picurl + mypicture)

                .error(R.drawable.add_user_icon)

                .placeholder(R.drawable.add_user_icon)
                .bitmapTransform(new CropCircleTransformation(getBaseContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(userprofile);
        // The text fields are filled when name, email and phone are stored. If any one is missing,
        // the fields keep their layout defaults.
        if (myname != null && myemail != null && myphone != null) {
            username.setText(myname);
            useremail.setText(myemail);
            userphone.setText(myphone);
            // The number plate is not part of the check above, so it is written even when no plate
            // is stored.
            numberplate_tv.setText(mynumberplate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button5:
                Intent intent = new Intent(getApplicationContext(), EditProfileActivity.class);
                startActivity(intent);
                break;
        }
    }
}
