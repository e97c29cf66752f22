package com.mirolia.mboda.passanger;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.mboda.R;
import com.mirolia.mboda.Splash;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shows the signed-in user's name, email, phone and picture, all read from shared preferences; the
 * edit button opens EditProfile.
 */
public class MyProfile extends AppCompatActivity implements View.OnClickListener{
    String myphone;
    String myemail;
    String myname;
    String mypicture;
    Button btnedit;
    ImageView upicture;
    SharedPreferences sh;
    TextView uname,umobile,uemail;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passanger_profile_layout);


        // Each value below is null when it was never stored.
        sh=   getSharedPreferences(Config.MainPref, MODE_PRIVATE);
        //load my details
        myname = sh.getString(Config.loginname, null);
        myemail = sh.getString(Config.loginemail, null);
        myphone = sh.getString(Config.loginphone, null);
        mypicture=sh.getString(Config.loginuser_pic, null);
        uemail=(TextView)findViewById(R.id.edittext_email);
        umobile=(TextView)findViewById(R.id.edittext_phone);


        btnedit=(Button)findViewById(R.id.button5);
        btnedit.setOnClickListener(this);


        uname=(TextView)findViewById(R.id.user_profile_name);

        upicture=(ImageView)findViewById(R.id.user_profile_photo);

        //delay for 200 milliseconds
        Handler handler=new Handler();
        // The picture request starts 200 ms later on the main looper, so the text fields below are
        // filled first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadData();
            }
        },200);


        // The text is set when name, email and phone are stored; it does not need the picture. If
        // any one is missing, all three fields keep their layout defaults.
        if(myname!=null && myemail!=null && myphone!=null){
            uname.setText(myname);
            uemail.setText(myemail);
            umobile.setText(myphone);
        }
    }
    private void LoadData(){
        // A null picture name is appended as the text "null".
        String pic=Config.picurl+mypicture;
        Log.v("PICTURE", pic);
        // Shows the placeholder while loading and the error icon if the load fails. The image is
        // cropped to a circle, and DiskCacheStrategy.ALL caches both the source and the
        // transformed image.
        Glide.with(getBaseContext()).load(pic)
                .error(R.drawable.add_user_icon)
                .placeholder(R.drawable.xic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new CropCircleTransformation(getBaseContext()))
                .into(upicture);
    }

    //create prfile settings
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile_setting, menu);
        //change shows menu to never
        menu.findItem(R.id.action_logout).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();


        switch (id){

            // Logout clears the stored login and restarts from Splash, leaving no screen behind.
            // Returning true consumes the click.
            case R.id.action_logout:
                sh.edit().clear().apply();
                Intent start=new Intent(this, Splash.class);
                start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(start);
                finish();

                return true;

        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Only button5 is registered with this listener.
            case R.id.button5:
                Intent editpg=new Intent(getBaseContext(), EditProfile.class);
                startActivity(editpg);
                break;
        }

    }
}
