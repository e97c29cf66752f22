/*
 * Hosts the passenger's main screen: onCreate fades the screen in, puts a MapPassenger fragment in
 * the content container, then sets up the toolbar, the side drawer and the drawer header. The
 * header shows the stored login name and a circle-cropped profile picture, read from the same
 * preferences file the profile screen uses. Each drawer item opens its own screen, and the drawer
 * then closes. The back key is swallowed, so it never leaves the dashboard.
 */
package com.mirolia.mboda.passanger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirolia.mboda.AboutUs;
import com.mirolia.mboda.Help;
import com.mirolia.mboda.MapPassenger;
import com.mirolia.mboda.R;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class Passenger_dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    FragmentManager fragmentManager;
    SharedPreferences sh;
    public Toolbar toolbar_main;
    ImageView imgprofile;
    TextView uname;
    DrawerLayout drawer =null;
    NavigationView navigationView=null;
    ActionBarDrawerToggle toggle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transition override runs before the layout is set, so this screen opens with the
        // center fade animations.
        overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);
        setContentView(R.layout.activity_passenger_dashboard);
        //get fragment manger
        fragmentManager=getSupportFragmentManager();
        //load fragment
        MapPassenger fp=new MapPassenger();
        // replace() removes any fragment already in the container, so a recreated activity ends up
        // with one fresh map fragment rather than two stacked.
        fragmentManager.beginTransaction().replace(R.id.containerx,fp).commit();

        // Runs after setContentView, because every findViewById in it needs the inflated layout.
        initializer();

    }

    @SuppressLint("WrongViewCast")
    private void initializer(){
        // initializing side menu
        toolbar_main=(Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here, and the toggle built next puts its drawer icon
        // on this same toolbar.
        setSupportActionBar(toolbar_main);

        drawer=(DrawerLayout)findViewById(R.id.drawer_layout);
        toggle=new ActionBarDrawerToggle(this,drawer,toolbar_main,
                R.string.navigation_drawer_open,R.string.navigation_drawer_close);
        //set navigation
        drawer.setDrawerListener(toggle);
        // syncState sets the toggle's icon to match the drawer's current open or closed state.
        toggle.syncState();

        navigationView=(NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        //initialize drawer
        View header = navigationView.getHeaderView(0);
        // These views sit in the NavigationView's header at index 0, not in the activity layout,
        // so they are looked up on that header view.
        uname=(TextView)header.findViewById(R.id.current_user);
        imgprofile=(ImageView)header.findViewById(R.id.imageView_profile);
        //end drawer


            //pulling from share preference
            sh = getSharedPreferences(Config.MainPref,MODE_PRIVATE);
            String name=sh.getString(Config.loginname,null);
            // A missing picture name comes back as null, and the string concatenation below then
            // ends in the text "null"; a failed load falls back to the error drawable.
            String userpic_url=sh.getString(Config.loginuser_pic,null);

            // With no stored name, the header keeps its layout text.
            if(name!=null) {
                uname.setText(name);
            }

            //load the the user picture
            Glide.with(this)
                    .load(Config.picurl+userpic_url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_remove_red_eye_black_24dp)
                    .placeholder(R.drawable.ic_remove_red_eye_black_24dp)
                    .bitmapTransform(new CropCircleTransformation(getBaseContext()))
                    .into(imgprofile);

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id==R.id.nav_set){
            Intent nextpage=new Intent(getApplicationContext(),MyProfile.class);
            startActivity(nextpage);

        }else if (id==R.id.nav_history){
            Intent nextpage=new Intent(getApplicationContext(),Fragment_history.class);
            startActivity(nextpage);
        }else if (id==R.id.nav_freeride){
            Intent nextpage=new Intent(getApplicationContext(),FreeRide.class);
            startActivity(nextpage);

        }else if (id==R.id.nav_help){
            Intent nextpage=new Intent(getApplicationContext(),Help.class);
            startActivity(nextpage);
        }
        else if (id==R.id.nav_info){
            Intent nextpage=new Intent(getApplicationContext(),AboutUs.class);
            startActivity(nextpage);
        }


        // Every selection closes the drawer, including an id that matches no branch; returning
        // true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The empty body replaces the default back handling, so pressing back never finishes the
     * dashboard.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
