/*
 * Handles driver sign-in: checks the email and password fields and posts them, with the category
 * "driver", to the login endpoint. On a response with "success" equal to 1, the first entry of the
 * "info" array is saved to the session preferences along with the credentials, and
 * Driver_dashboard is opened. When saved credentials are found at start-up, it fills the fields
 * and clicks the login button itself, so the same checks and request run without the user doing
 * anything. The two text links open the lost-password and driver registration screens.
 */
package com.mirolia.mboda.driver;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Driver extends AppCompatActivity implements View.OnClickListener
{
    TextView lost_code,link_regiter_driver;
    Button btn_login;
    EditText code_number,edit_email;
    Intent nextpage;
    Context con;
    SharedPreferences sh;
    /**
     * Updated from the fields on every click and first loaded from the preferences for automatic
     * login.
     */
    String email,pass;
    private String TAGs="Login";
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        setContentView(R.layout.activity_login__driver);
        // Kept so the response listener, an anonymous class, has a Context to build the dashboard
        // Intent.
        con=this;
        // Must run before the automatic login below, which writes to the views this call looks up.
        initializer();
         sh=getSharedPreferences(Config.MainPref, MODE_PRIVATE);
email=sh.getString(Config.loginemail,null);
pass=sh.getString(Config.loginpass,null);

// Log in automatically with the saved credentials
if(email != null && pass !=null){
// The fields are filled first because performClick runs onClick right away, and onClick reads the
// credentials back from these fields.
code_number.setText(pass);
    edit_email.setText(email);
    btn_login.performClick();
}

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void initializer()
    {
        edit_email=(EditText)findViewById(R.id.editText_email);
        code_number=(EditText)findViewById(R.id.editText_code);
        btn_login=(Button)findViewById(R.id.button_login);
        link_regiter_driver=(TextView)findViewById(R.id.textView_register);
        lost_code=(TextView)findViewById(R.id.textView_forgot_passcode);

        // All three views share this activity's onClick, which tells them apart by view id.
        lost_code.setOnClickListener(this);
        link_regiter_driver.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read on every click, even for the two links, so the email and pass fields always match
        // the current text.
        pass=code_number.getText().toString();
        email=edit_email.getText().toString();
        switch (view.getId()){
            case R.id.textView_forgot_passcode:
                nextpage = new Intent(getApplicationContext(), LostPassword.class);
                nextpage.putExtra("usertype","driver");
                startActivity(nextpage);
                break;

            case R.id.textView_register:
                nextpage = new Intent(getApplicationContext(), Register_Driver.class);
                startActivity(nextpage);
                break;

            case R.id.button_login:
                // For example, an empty or badly formed email only flags the email field. A valid
                // email with an empty password flags the password field. Only when both pass does
                // checkLogin run.
                if (TextUtils.isEmpty(email) || !Config.validEmail(email)) {
                    edit_email.setError("Valid email required!");
                } else {
                    if (TextUtils.isEmpty(pass))
                    {
                        code_number.setError("Password required!");
                    } else {
                        checkLogin(email,pass);

                    }
                }

                // Runs after the validation above whether or not a request was queued, so the
                // no-internet dialog can appear alongside an outgoing request.
                if(!Config.isConnectingToInternet(this))
                    Config.showNoInternetDialog(this);

                break;

        }

    }

    /**
     * Expects a JSON response with integer "success" and, when it is 1, an "info" array whose
     * first object holds number, id, name, picture and category.
     */
    private void checkLogin(final String email, final String pass) {
        // Dismissed on success after the preferences are written, on a non-success response, and
        // in the error listener.
        pDialog = ProgressDialog.show(this,null, "Authenticating...");
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Config.loginURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAGs, "Sending : " + response);

                        // A body that is not valid JSON parses as 0 and goes to the else branch.
                        int jsonResult = returnParsedJsonObject(response);
                        if (jsonResult == 1) {
                            try {
                                JSONObject resultObject = new JSONObject(response);
                                JSONArray jarray = resultObject.getJSONArray("info");
                                // Only the first entry of "info" is used.
                                JSONObject jobject = jarray.getJSONObject(0);

                                SharedPreferences.Editor editor = sh.edit();
                                // Saving the entered email and password is what lets onCreate log
                                // in automatically next time.
                                editor.putString(Config.loginemail, email);
                                editor.putString(Config.loginpass,pass);
                                editor.putString(Config.loginphone,jobject.getString("number"));
                                editor.putString(Config.loginid, jobject.getString("id"));
                                editor.putString(Config.loginname, jobject.getString("name"));
                                editor.putString(Config.loginuser_pic, jobject.getString("picture"));
                                editor.putString(Config.loginuser_type, jobject.getString("category"));
                                // Marks the session as logged in.
                                editor.putBoolean(Config.loggedin,true);
                                editor.apply();


                                // dismissing the progress dialog
                                pDialog.dismiss();

                                // The login screen stays on the back stack under the dashboard.
                                Intent intent = new Intent(con, Driver_dashboard.class);
                                startActivity(intent);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // The raw response text is shown to the user as the message.
                            Config.showSnackBar(btn_login, response);
                            pDialog.dismiss();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Only logs and closes the dialog; the user sees no message.
                        Log.e(TAGs, "Sending Error: " + volleyError.toString());
                        pDialog.dismiss();

                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("email", email);
                params.put("password", pass);
                // Identifies the account type being logged in.
                params.put("category", "driver");


                return params;
            }
        };
        // A 500000 ms timeout with 0 retries: the request is sent once and waits up to 500
        // seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Returns "success" as an integer, or 0 when parsing fails; for example, {"success":1} gives
     * 1, and plain text such as "Wrong password" gives 0.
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
