package com.mirolia.mboda;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.mirolia.mboda.util.ExpandibleListAdapter;
import com.mirolia.mboda.util.HelpAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Help screen with a flat list and an expandable list of contact, rating, social and terms
 * entries.
 */
public class Help extends AppCompatActivity {
    public static String[] smallname = {
            ""
    };

    public static String[] values = {
            ""
    };


    Context context;
    ListView listview;

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_help_fragment_layout);
        context = this;
        listview = (ListView) findViewById(R.id.listView);

        // Each static array holds one element, and HelpAdapter receives values before smallname.
        listview.setAdapter(new HelpAdapter(this, values, smallname));

        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        // prepareListData must run first, because listDataHeader and listDataChild stay null until
        // it creates them.
        listAdapter = new ExpandibleListAdapter(this, listDataHeader, listDataChild);


        // setting list adapter
        expListView.setAdapter(listAdapter);
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Child lists are looked up by header text, so every header string must be unique. A
        // duplicate header would overwrite the earlier child list in the map.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("Contact us");
        listDataHeader.add("Rate us");
        listDataHeader.add("Follow Us");
        listDataHeader.add("Terms and Privacy Policy");



        // Adding child data
        List<String> top250 = new ArrayList<String>();
        top250.add("Facebook");
        top250.add("Twitter");
        top250.add("Google plus");

        List<String> contactus = new ArrayList<String>();
        contactus.add(getString(R.string.company_email));
        contactus.add(getString(R.string.company_phonenumber));
        contactus.add(getString(R.string.company_location));
        contactus.add(getString(R.string.company_website));

        List<String> rateus = new ArrayList<String>();
        rateus.add(getString(R.string.rate_us));

        List<String> nowShowing = new ArrayList<String>();
        nowShowing.add(getString(R.string.ters_line1));
        nowShowing.add(getString(R.string.terms_lines));
        nowShowing.add(getString(R.string.terms_line3));
        nowShowing.add(getString(R.string.terms_line4));
        nowShowing.add(getString(R.string.terms_line5));
        nowShowing.add(getString(R.string.terms_line6));
        nowShowing.add(getString(R.string.terms_line7));
        nowShowing.add(getString(R.string.terms_line8));
        nowShowing.add(getString(R.string.terms_line9));

        List<String> comingSoon = new ArrayList<String>();
        comingSoon.add(getString(R.string.terms_line10));
        comingSoon.add(getString(R.string.terms_line11));
        comingSoon.add(getString(R.string.terms_line12));
        comingSoon.add(getResources().getString(R.string.copyright));

        // Children are attached by header position: 0 gets contactus, 1 gets rateus, 2 gets top250
        // and 3 gets comingSoon. If the header adds are reordered, these puts must be reordered to
        // match.
        listDataChild.put(listDataHeader.get(0), contactus); // Header, Child data
        listDataChild.put(listDataHeader.get(1), rateus);
        listDataChild.put(listDataHeader.get(2), top250);
        listDataChild.put(listDataHeader.get(3), comingSoon);


    }


}
