/*
 * Driver subscription screen that hands five parallel plan arrays to PaymentAdapter, shown in one
 * list.
 */
package com.mirolia.mboda.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.mirolia.mboda.R;

public class Driver_Payment extends AppCompatActivity {
    int logo_img[] = {R.drawable.ic_center_focus_weak_black_24dp, R.drawable.ic_center_focus_weak_black_24dp, R.drawable.ic_center_focus_weak_black_24dp,
            R.drawable.ic_center_focus_weak_black_24dp};
    int cover_color[] = {R.color.pb_red_dark, R.color.pb_blue_dark, R.color.pb_red_dark, R.color.pb_blue_dark};
    /**
     * Each index describes one plan across all five arrays; index 1, for instance, is the 7-day
     * weekly plan priced "3,500" with the blue cover. The prices are display strings with
     * separators, not numbers.
     */
    int cover_days[] = {1, 7, 28, 365};
    String amount_price[] = {"500", "3,500", "14,000", "170,000"};
    String title_name[]  = {"DAILY SUBSCRIPTION", "WEEKLY SUBSCRIPTION", "MONTHLY SUBSCRIPTION", "YEARLY SUBSCRIPTION"};
    ListView lv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_payment_layout);
        lv = (ListView) findViewById(R.id.listview);
        lv.setAdapter(new PaymentAdapter(this, logo_img, title_name, amount_price, cover_color, cover_days));
    }
}
