/*
 * Help screen with two lists. A plain list is fed from the static smallname and values arrays
 * through HelpAdapter, and an expandable list holds contact, rating, social and policy entries.
 * onCreate inflates the layout and binds the plain list. It then calls prepareListData to fill the
 * header list and child map before ExpandibleListAdapter is built from them, so that order must
 * hold or the adapter receives null collections. Apart from the fixed headers and social names,
 * all text comes from string resources.
 */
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

public class Help extends AppCompatActivity {
    /**
     * Public and static, so every instance shares these arrays and other classes can reassign
     * their contents before the screen is created. Both are passed to HelpAdapter together, with
     * one element each here.
     */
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
    /**
     * Maps each header's text to its child rows. Because the key is the header string, two headers
     * with the same text would share one entry, and the later put would replace the earlier one.
     */
    HashMap<String, List<String>> listDataChild;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_help_fragment_layout);
        context = this;
        listview = (ListView) findViewById(R.id.listView);

        listview.setAdapter(new HelpAdapter(this, values, smallname));

        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        listAdapter = new ExpandibleListAdapter(this, listDataHeader, listDataChild);


        // setting list adapter
        expListView.setAdapter(listAdapter);
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Both collections are created fresh on each call, so calling again rebuilds the data
        // rather than adding to it.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding header data
        listDataHeader.add("Contact us");
        listDataHeader.add("Rate us");
        listDataHeader.add("Follow Us");
        listDataHeader.add("Terms and Privacy Policy");



        // Adding child data
        List<String> followUs = new ArrayList<String>();
        followUs.add("Facebook");
        followUs.add("Twitter");
        followUs.add("Google plus");

        // Contact rows are read from resources in this order: email, phone, location, website.
        List<String> contactus = new ArrayList<String>();
        contactus.add(getString(R.string.company_email));
        contactus.add(getString(R.string.company_phonenumber));
        contactus.add(getString(R.string.company_location));
        contactus.add(getString(R.string.company_website));

        List<String> rateus = new ArrayList<String>();
        rateus.add(getString(R.string.rate_us));

        List<String> terms = new ArrayList<String>();
        terms.add(getString(R.string.ters_line1));
        terms.add(getString(R.string.terms_lines));
        terms.add(getString(R.string.terms_line3));
        terms.add(getString(R.string.terms_line4));
        terms.add(getString(R.string.terms_line5));
        terms.add(getString(R.string.terms_line6));
        terms.add(getString(R.string.terms_line7));
        terms.add(getString(R.string.terms_line8));
        terms.add(getString(R.string.terms_line9));

        List<String> privacyPolicy = new ArrayList<String>();
        privacyPolicy.add(getString(R.string.terms_line10));
        privacyPolicy.add(getString(R.string.terms_line11));
        privacyPolicy.add(getString(R.string.terms_line12));
        privacyPolicy.add(getResources().getString(R.string.copyright));

        // Children are attached by header position: 0 gets contactus, 1 gets rateus, 2 gets followUs
        // and 3 gets privacyPolicy. If the header adds are reordered, these puts must be reordered to
        // match.
        listDataChild.put(listDataHeader.get(0), contactus); // Header, Child data
        listDataChild.put(listDataHeader.get(1), rateus);
        listDataChild.put(listDataHeader.get(2), followUs);
        listDataChild.put(listDataHeader.get(3), privacyPolicy);


    }


}
