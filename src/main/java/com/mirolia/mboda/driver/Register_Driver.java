/*
 * Collects a driver's details, checks them in a fixed order and posts them as form fields to the
 * registration URL through the app's shared Volley queue. onCreate loads the country list and a
 * matching typed array, fills two spinners, and listens for selections that set the phone code
 * label and the carType field. The register handler checks name, email, phone, plate and the
 * checkbox, stopping at the first failure with an error on that field. The reply is parsed for a
 * success flag: 1 leads to ThankActivity, 0 shows a connection message.
 */
package com.mirolia.mboda.driver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mirolia.mboda.R;
import com.mirolia.mboda.ThankActivity;
import com.mirolia.mboda.util.AppController;
import com.mirolia.mboda.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_Driver extends AppCompatActivity implements View.OnClickListener {
    private EditText fname, lname, emails, phone, bike_plate_num;
    private TextView tv_login, country_code;
    private Button btn_reg;
    private CheckBox checkbox;
    private Spinner spinner, rideTypeSpinner;
    private String[] states;
    private TypedArray imgs;
    private ArrayAdapter<String> dataAdapter;
    /**
     * type is "driver" for every request from this screen; carType is set only by the ride type
     * listener.
     */
    private String type = "driver", carType;
    /**
     * Fixed values sent with every registration; no input on this screen changes them.
     */
    private String ride_name = "Toyota", ride_year = "2004";
    private String name, email, number, number_plate;
    private String TAGs = "Registration";
    private ProgressDialog pDialog;
    private SpinnerAdapter adapter;
    ArrayList<ItemData> rideTypes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register__driver);
        initializer();
        states = getResources().getStringArray(R.array.countries_list);
        // The country listener reads this array at the same index as states, so it must have at
        // least as many entries; it is recycled in onDestroy.
        imgs = getResources().obtainTypedArray(R.array.countries_flag_list);
        dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, states);
        rideTypes = new ArrayList<>();
        // Entry 0 is a prompt row, yet the selection listener still maps it to a real type.
        rideTypes.add(new ItemData("SELECT RIDE TYPE", R.drawable.ic_line_weight_black_24dp));
        rideTypes.add(new ItemData("SALON CAR", R.drawable.ic_local_taxi_black_24dp));
        rideTypes.add(new ItemData("TOUR VAN", R.drawable.ic_airport_shuttle_black_24dp));
        rideTypes.add(new ItemData("LANDCRUISER", R.drawable.ic_directions_car_black_24dp));
        rideTypes.add(new ItemData("BUS", R.drawable.ic_directions_bus_black_24dp));
        rideTypes.add(new ItemData("TRACK", R.drawable.ic_local_shipping_black_24dp));
        rideTypes.add(new ItemData("MOTORCYCLE(BODA)", R.drawable.ic_motorcycle_black_24dps));
        adapter = new SpinnerAdapter(this, R.layout.car_type_row, R.id.txt, rideTypes);
        rideTypeSpinner.setAdapter(adapter);
        spinner.setAdapter(dataAdapter);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        rideTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the order rideTypes was filled in; positions 0 and 1 both give
                // "SALON CAR", and position 6 gives "MOTORCYCLE" instead of the row's label text.
                if (i == 0)
                    carType = "SALON CAR";
                else if (i == 1)
                    carType = "SALON CAR";
                else if (i == 2) {
                    carType = "TOUR VAN";
                } else if (i == 3)
                    carType = "LANDCRUISER";
                else if (i == 4)
                    carType = "BUS";
                else if (i == 5) {
                    carType = "TRACK";
                } else if (i == 6) {
                    carType = "MOTORCYCLE";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Copies the typed-array text at the chosen country's index into the code label,
                // which later becomes the prefix of the submitted phone number.
                country_code.setText(imgs.getText(spinner.getSelectedItemPosition()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Must run after setContentView, as every lookup searches that layout; the login link and
     * register button both route to this activity's onClick.
     */
    private void initializer() {
        checkbox = findViewById(R.id.checkBox2);
        spinner = (Spinner) findViewById(R.id.country_spinner);
        rideTypeSpinner = (Spinner) findViewById(R.id.spinner);
        fname = (EditText) findViewById(R.id.dre_editText_fname);
        lname = (EditText) findViewById(R.id.dre_editText_lname);
        emails = (EditText) findViewById(R.id.dre_editText_email);
        phone = (EditText) findViewById(R.id.dre_editText_phone_number);
        country_code = findViewById(R.id.dre_editText_phone_code);
        bike_plate_num = (EditText) findViewById(R.id.dre_editText_number_plate);
        btn_reg = (Button) findViewById(R.id.dre_reg_button);
        tv_login = (TextView) findViewById(R.id.dre_link_login);
        tv_login.setOnClickListener(this);
        btn_reg.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dre_link_login:
                Intent nextpg = new Intent(getApplicationContext(), Login_Driver.class);
                startActivity(nextpg);
                // finish removes this screen from the back stack, so going back from login does
                // not return here.
                finish();
                break;
            case R.id.dre_reg_button:
                name = fname.getText().toString() + "  " + lname.getText().toString();
                email = emails.getText().toString();
                // A code label of "+1" and a phone entry of "5550100" give "+1 5550100".
                number = country_code.getText().toString() + " " + phone.getText().toString();
                number_plate = bike_plate_num.getText().toString();
                // name and number always contain separators, so check the typed parts
                if (!TextUtils.isEmpty(name.trim())) {
                    if (!TextUtils.isEmpty(email)) {
                        // Empty email is rejected before validEmail is called, and both failures
                        // show the same message.
                        if (Config.validEmail(email)) {
                            if (!TextUtils.isEmpty(phone.getText().toString().trim())) {
                                if (!TextUtils.isEmpty(number_plate)) {
                                    if (checkbox.isChecked()) {
                                        // Values are passed as finals so the request's getParams
                                        // can read them later, when Volley builds the body.
                                        checkRegister(name, email, number, number_plate, carType, type, ride_name, ride_year);
                                    } else {
                                        checkbox.setError("Required");
                                    }
                                } else {
                                    bike_plate_num.requestFocus();
                                    bike_plate_num.setError("Valid Number Plate Required!");
                                }
                            } else {
                                phone.requestFocus();
                                phone.setError("Valid Phone Number Required!");
                            }
                        } else {
                            emails.requestFocus();
                            emails.setError("Valid Email Required!");
                        }
                    } else {
                        emails.requestFocus();
                        emails.setError("Valid Email Required!");
                    }
                } else {
                    fname.requestFocus();
                    fname.setError("Name Required!");
                }
                break;
        }
    }

    private void checkRegister(final String name, final String email, final String phone_number, final String number_plate, final String carType, final String type, final String ride_name, final String ride_year) {
        String tag_string_req = "req_login";
        // The dialog stays up until one of the two listeners below dismisses it.
        pDialog = ProgressDialog.show(this, null, "Authenticating...");
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.regiURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                // A reply that is not JSON or lacks "success" parses to 0 and shows as a
                // connection error; any other value besides 0 and 1 only dismisses the dialog.
                int jsonResult = returnParsedJsonObject(response);
                if (jsonResult == 0) {
                    Config.showSnackBar(emails, "Connection error,try again later.");
                } else if (jsonResult == 1) {
                    Intent intent = new Intent(getBaseContext(), ThankActivity.class);
                    Config.showSnackBar(emails, "Registered successfully");
                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The raw Volley message is both logged and shown to the user.
                Log.e(TAGs, "Registration Error: " + error.getMessage());
                pDialog.dismiss();
                Config.showSnackBar(emails, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it encodes the POST body, so these keys are the form
                // field names the server receives.
                Map<String, String> params = new HashMap<>();
                params.put("username", name);
                params.put("email", email);
                params.put("phonenumber", phone_number);
                params.put("numberplate", number_plate);
                // Filled from the email value, since the screen has no password input.
                params.put("password", email);
                params.put("type", type);
                params.put("car_type", carType);
                params.put("ride_name", ride_name);
                params.put("ride_year", ride_year);


                return params;
            }

        };
        // A 500000 ms timeout with 0 retries: the request is sent once and may wait over eight
        // minutes before onErrorResponse runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * The empty body swallows the back press, so the user leaves only through the login link or a
     * successful registration.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Releases the typed array before the activity is torn down; the country listener reads
        // it, so no selection may be handled after this.
        imgs.recycle();
        super.onDestroy();
    }

    /**
     * getInt throws JSONException for unparseable text and for a missing or non-numeric "success",
     * so all those cases return the initial 0; {"success":1} returns 1.
     */
    private int returnParsedJsonObject(String result) {
        JSONObject resultObject = null;
        int returnedResult = 0;
        try {
            resultObject = new JSONObject(result);
            returnedResult = resultObject.getInt("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnedResult;
    }
}
