/*
 * Shows the pay bill number saved in the app's private preferences and takes a payment code from
 * the user, moving on to ThankActivity once the code is long enough. Both preference values are
 * read once in onCreate; the phone number stays in a field while the pay bill number only feeds
 * the label.
 */
package com.mirolia.mboda.driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirolia.mboda.R;
import com.mirolia.mboda.ThankActivity;
import com.mirolia.mboda.util.Config;

public class PaymentDetails extends AppCompatActivity {
    EditText verificationcode;
    Button button_login;
    SharedPreferences sh;
    TextView account_number, paybill;
    String paybill_number;
    String phonenumber, paymentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        verificationcode = findViewById(R.id.verificationcode);
        button_login = findViewById(R.id.button_login);
        sh = getSharedPreferences(Config.MainPref, Context.MODE_PRIVATE);
        phonenumber = sh.getString(Config.loginphone, null);
        paybill_number = sh.getString(Config.paybill_number, null);

        paybill = findViewById(R.id.text_paybill);
        // With nothing stored, getString returns the null default, so the label keeps its layout
        // text.
        if (paybill_number != null)
            paybill.setText("PAY BILL : " + paybill_number);

        button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentCode = verificationcode.getText().toString();
                // Only the length is checked: any input of nine or more characters, e.g.
                // "ABC123456", passes, while eight characters show the error and keep the user
                // here.
                if (paymentCode.length() < 9) {
                    verificationcode.setError("VALID PAYMENT CODE REQUIRED");
                } else {
                    Config.showSnackBar(verificationcode, "Sending...");
                    Intent intent = new Intent(getBaseContext(), ThankActivity.class);
                    startActivity(intent);
                }
            }
        });

    }


}
