/*
 * Collects a passenger's first name, email, phone and password, checks them one at a time, and
 * posts them to the registration URL as a passenger account. A spinner of country names fills the
 * code label from a parallel array, and that code is prefixed to the typed phone number. The
 * server's JSON reply is reduced to its "success" integer: 1 opens the thank-you screen and 0
 * shows an error. A progress dialog covers the request and is dismissed on response, on error or
 * on destroy. Any pause finishes the screen.
 */
package com.mirolia.mboda.passanger;

import android.app.ProgressDialog;
import android.content.Context;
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_Passanger extends AppCompatActivity implements View.OnClickListener {

    EditText fname,lname,emails,phone,pass1;
    TextView country_code;
    String country;
    String TAGs="Login";
    String name,email,phonenumber,p1;
    private ProgressDialog pDialog;
    Button login_btn;
    TextView alreadyregistered;
    CheckBox checkbox;
    private Spinner spinner;
    private String[] states;
    private TypedArray imgs;
    Context con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register__passanger);
        initializer();

        checkbox=(CheckBox)findViewById(R.id.checkBox);
        con=this;

        spinner = (Spinner) findViewById(R.id.country_spinner) ;
        //add countries
        states=getResources().getStringArray(R.array.countries_list);
        // The two arrays are used in parallel: the code shown for a country is the text at the
        // same index in the flag array, so both resource arrays need the same order and length.
        imgs=getResources().obtainTypedArray(R.array.countries_flag_list);


        // Spinner Drop down elements
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, states);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // Spinner item selection Listener: show the country code of the selected country
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the text at the selected index. With the country at position 3
                // selected, the label shows entry 3 of the flag array.
                country_code.setText(imgs.getText(spinner.getSelectedItemPosition()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    private void initializer(){

        country=Locale.getDefault().getDisplayCountry();

        login_btn=(Button)findViewById(R.id.button_regiter_passanger);
        fname=(EditText)findViewById(R.id.pass_edit_fname);
        lname=(EditText)findViewById(R.id.pass_edit_lname);
        emails=(EditText)findViewById(R.id.pass_editText_email);
        phone=(EditText)findViewById(R.id.pass_editText_phone_number);
        country_code=(TextView)findViewById(R.id.pass_country_code_phone);
        pass1=(EditText)findViewById(R.id.pass_pass1);
        alreadyregistered=(TextView)findViewById(R.id.textView_lalready_registered_ogin_passanger);
        //click on login
        alreadyregistered.setOnClickListener(this);
        // Both listeners route to onClick, which tells the two views apart by id.
        login_btn.setOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen, and the login screen is then started in its
        // place, so back from registration lands on login.
        super.onBackPressed();

        Intent nextpg=new Intent(getApplicationContext(),Login_Passanger.class);
        startActivity(nextpg);
        finish();


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button_regiter_passanger:
                //register
                name=fname.getText().toString();
                email=emails.getText().toString();
                // The code is prefixed: a code "+1" and a typed "5550100" give "+15550100". The
                // code is always filled, so the phone check below looks at the typed part.
                phonenumber=country_code.getText().toString()+phone.getText().toString();
                p1=pass1.getText().toString();

                // The checks run in a fixed order: first name, email present, email format, typed
                // phone, password, terms box. Only the first failure is flagged and focused, and
                // the request is sent only when all pass. The last-name field is neither checked
                // nor sent.
                if(!TextUtils.isEmpty(name)){

                    if (!TextUtils.isEmpty(email)){
                        if(Config.validEmail(email)){
                            // The typed part is trimmed, so a phone field holding only spaces
                            // counts as empty.
                            if (!TextUtils.isEmpty(phone.getText().toString().trim())){
                                if(!TextUtils.isEmpty(p1)){
                                    if(checkbox.isChecked()){
                                        //register
                                        checkRegister(name,email,phonenumber,p1);
                                    }else {
                                        checkbox.setError("Required");
                                    }
                                }else {
                                    pass1.requestFocus();
                                    pass1.setError("Required!");
                                }

                            }else {
                                phone.requestFocus();
                                phone.setError("Valid Phone Number Required!");
                            }

                        }else {
                            emails.requestFocus();
                            emails.setError("Valid Email Required!");
                        }
                    }else {
                        emails.requestFocus();
                        emails.setError("Valid Email Required!");
                    }
                }else {
                    fname.requestFocus();
                    fname.setError("Name Required!");
                }
                break;
                //login
            case R.id.textView_lalready_registered_ogin_passanger:
                Intent loginpg=new Intent(getApplicationContext(),Login_Passanger.class);
                startActivity(loginpg);
                // Finishing here keeps the registration form from staying behind the login screen.
                finish();
                break;


        }

    }

    /**
     * Returns the reply's "success" integer. Malformed JSON, a missing key or a value that is not
     * a number ends in the catch and yields 0. For example, {"success":1} gives 1, while a
     * plain-text error page gives 0.
     */
    private int returnParsedJsonObject(String result){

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



     private  void checkRegister(final String name, final String email, final String phone_number, final String password){
        // The tag names this request in the shared queue that AppController holds.
        String tag_string_req = "req_login";
        // The dialog is shown before the request is queued, and each listener dismisses it when it
        // runs.
        pDialog=ProgressDialog.show(this,null,"Authenticating...");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.regiURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAGs, "Response: " + response);

                pDialog.dismiss();

                int jsonResult=returnParsedJsonObject(response);

                // Only 0 and 1 are handled; any other success value just closes the dialog and
                // shows no message.
                if (jsonResult==0){
                    //failed
                    Config.showSnackBar(emails,"Connection error,try again later.");
                }else if (jsonResult==1){

                    //go to next activity
                    Intent intent=new Intent(con,ThankActivity.class);
                    Config.showSnackBar(emails,"Registered successfully");
                    // This screen is not finished here; onPause finishes it once the thank-you
                    // screen covers it.
                    startActivity(intent);



                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Config.showSnackBar(emails,"Error try again later.");
                Log.d(TAGs, "Response: "+error);
            }
        }) {

            // Volley calls getParams to build the POST body. The values come from the final
            // parameters captured here, not from the activity's fields.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", name);
                params.put("email", email);
                params.put("phonenumber", phone_number);
                params.put("password", password);
                params.put("type", "passenger");
                return params;
            }
        };
         //Avoid Volly Timeout issues
         strReq.setRetryPolicy(
                 new DefaultRetryPolicy(
                         500000,
                         0,
                         DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Making the request
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause finishes the activity, including when the thank-you or login screen starts
        // over it, so the form is never left on the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        // a request still pending leaves its dialog open: it goes with the screen
        if (pDialog != null) {
            pDialog.dismiss();
        }
        // Releases the flag array obtained in onCreate; it is recycled only here, when the screen
        // ends.
        imgs.recycle();
        super.onDestroy();
    }
}
