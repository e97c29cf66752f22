/*
 * Passenger sign-in screen that checks email and password, then posts them with category client to
 * the login endpoint. On success it saves the returned profile to shared preferences and opens the
 * passenger dashboard. When an email and password are already stored, onCreate fills the fields
 * and clicks the login button itself, so a returning user is signed in without typing. The same
 * onClick also opens password recovery and registration.
 */
package com.mirolia.mboda.passanger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mirolia.mboda.LostPassword;
import com.mirolia.mboda.R;
import com.mirolia.mboda.util.AppController;
import com.mirolia.mboda.util.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Passanger extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "Login";
    EditText edit_email,edit_password;
    TextView lost_password,new_passanger;
    Context con;
    Button login_btn;
    /**
     * Filled first from preferences, then replaced by the typed values on each login click.
     */
    String email,password;
    Intent nextpage;
    SharedPreferences sh;
    private ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login__passanger);
        con = this;
        sh = getSharedPreferences(Config.MainPref,
                MODE_PRIVATE);
        initializer();

        email = sh.getString(Config.loginemail,null);
        password = sh.getString(Config.loginpass,null);


        // Both values must be stored for the automatic sign-in; performClick goes through onClick,
        // so the same checks and request run as for a tap.
        if(email !=null && password!=null){

            edit_password.setText(password);
            edit_email.setText(email);
            login_btn.performClick();
        }



    }
@Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();


    }
    private void initializer() {
        edit_email = (EditText) findViewById(R.id.editText_email);
        edit_password = (EditText) findViewById(R.id.editText_password);
        lost_password = (TextView) findViewById(R.id.textView_forgot_password);
        new_passanger = (TextView) findViewById(R.id.textView_new_passanger_link);
        login_btn = (Button) findViewById(R.id.button_login_passanger);
        login_btn.setOnClickListener(this);
        new_passanger.setOnClickListener(this);
        lost_password.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button_login_passanger:
                email = edit_email.getText().toString();
                password = edit_password.getText().toString();

                // The email must be non-empty and pass Config.validEmail before the password is
                // checked, so when both fields are wrong only the email error shows.
                if (!TextUtils.isEmpty(email) && Config.validEmail(email)) {
                    if (!TextUtils.isEmpty(password)) {
                    //proceed with login

                        checkLogin(email, password);

                    } else {
                        edit_password.setError("Password required!");
                    }
                } else {
                    edit_email.setError("Valid email required!");
                }

                break;
            case R.id.textView_forgot_password:

                nextpage = new Intent(getApplicationContext(), LostPassword.class);
                nextpage.putExtra("usertype", "client");

                startActivity(nextpage);
                break;

            case R.id.textView_new_passanger_link:
                nextpage = new Intent(getApplicationContext(), Register_Passanger.class);
                startActivity(nextpage);

                break;


        }


    }

    private void checkLogin(final String email, final String pass) {
        pDialog = ProgressDialog.show(this, null, "Authenticating...");
        // The retry policy set below uses a 500000 ms timeout, about 8.3 minutes, with 0 retries,
        // so a timed-out request reaches the error listener once.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,Config.loginURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Sending : " + response);
                // Any response that is not JSON, or whose success is not 1, goes to the else
                // branch.
                int jsonResult = returnParsedJsonObject(response);
                if (jsonResult == 1) {

                    try {
                        // only the first entry of "info" describes the user
                        JSONObject job = new JSONObject(response).getJSONArray("info").getJSONObject(0);
                        // The email and password that were sent are stored with the profile, which
                        // lets onCreate sign in automatically later; loggedin marks the session.
                        SharedPreferences.Editor edit = sh.edit();
                        edit.putString(Config.loginemail,email);
                        edit.putString(Config.loginpass,pass);
                        // getString throws JSONException if any of these keys is missing; then
                        // nothing is applied and the dashboard does not open.
                        edit.putString(Config.loginphone,job.getString("number"));
                        edit.putString(Config.loginid,job.getString("id"));
                        edit.putString(Config.loginname,job.getString("name"));
                        edit.putString(Config.loginuser_pic,job.getString("picture"));
                        edit.putString(Config.loginuser_type,job.getString("category"));
                        edit.putBoolean(Config.loggedin,true);
                        edit.apply();
                        pDialog.dismiss();
                        Intent i1 = new Intent(con,Passenger_dashboard.class);
                        startActivity(i1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The raw response text is shown to the user as the failure message.
                    Config.showSnackBar(login_btn,response);
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the user sees no message.
                Log.e(TAG, "Sending Error: " + error.toString());
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", pass);
                params.put("category", "client");
                return params;
            }
        };

        //Disabling retries, with a long timeout
        stringRequest.setRetryPolicy(new DefaultRetryPolicy( 500000,
                0 ,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        //Adding request to the app's queue
        AppController.getInstance().addToRequestQueue(stringRequest);




    }

    /**
     * Returns the success field, or 0 when the text is not JSON or has no integer success, so
     * callers can compare against 1.
     */
    private int returnParsedJsonObject(String result) {
        int returnedResult = 0;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            returnedResult = jsonObject.getInt("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnedResult;
    }
}
