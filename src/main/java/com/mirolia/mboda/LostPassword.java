/*
 * Password-recovery screen that reuses the passenger login layout. It hides the password field and
 * both link texts, turns the email field into the recovery input, and uses the login button to
 * submit. A tap validates the email; recoverPassword then shows a progress dialog and posts the
 * email and the caller's user type to the recovery endpoint through the shared Volley queue. A
 * JSON reply with success equal to 1 opens ThankActivity, and any other reply is shown as-is in a
 * snackbar.
 */
package com.mirolia.mboda;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.mirolia.mboda.util.AppController;
import com.mirolia.mboda.util.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LostPassword extends AppCompatActivity implements View.OnClickListener {
    EditText edit_email;
    EditText edit_password;
    TextView lost_password, new_passanger;
    Button login_btn;
    String email;
    /**
     * Read from the launching intent's "usertype" extra and sent as the "category" parameter; it
     * is null if the caller set no such extra.
     */
    String usertype;
    Context con;
    private static final String TAG = "Login";
    /**
     * Assigned only when a request starts, so it stays null until the first submit, which is why
     * onDestroy checks it.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login__passanger);
        con = this;
        initializer();
        usertype = getIntent().getStringExtra("usertype");

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private void initializer() {
        edit_email = (EditText) findViewById(R.id.editText_email);
        edit_email.setHint("To recover your password");
        edit_password = (EditText) findViewById(R.id.editText_password);
        lost_password = (TextView) findViewById(R.id.textView_forgot_password);
        new_passanger = (TextView) findViewById(R.id.textView_new_passanger_link);
        login_btn = (Button) findViewById(R.id.button_login_passanger);
        login_btn.setOnClickListener(this);
        edit_password.setVisibility(View.GONE);
        lost_password.setVisibility(View.GONE);
        new_passanger.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen ends whenever it leaves the foreground, including when it starts
        // ThankActivity after a successful reply, so back navigation from there does not return
        // here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // a request still pending leaves its dialog open: it goes with the screen
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login_passanger:
                email = edit_email.getText().toString();
                // Both checks must pass. An empty field short-circuits before Config.validEmail is
                // called, and either failure only marks the field with an error and sends no
                // request.
                if (!TextUtils.isEmpty(email) && Config.validEmail(email)) {
                    recoverPassword(email, usertype);
                } else {
                    edit_email.setError("Valid email required!");
                }
                break;
        }
    }

    private void recoverPassword(String email, final String category) {
        // Shown before the request is queued and dismissed in both the response and error paths
        // below.
        pDialog = ProgressDialog.show(LostPassword.this, null, "Authenticating...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Config.lostpassword,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "Sending : " + response);
                        if (returnParsedJsonObject(response) == 1) {
                            pDialog.dismiss();
                            Intent intent = new Intent(con, ThankActivity.class);
                            startActivity(intent);
                        } else {
                            // Reached for any success value other than 1, and also for replies
                            // that are not JSON or lack "success", since the parser returns 0 for
                            // those; the raw reply text becomes the snackbar message.
                            Config.showSnackBar(login_btn, response);
                            pDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "Sending Error: " + error.toString());
                        pDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                // Sent as form fields: email is the value validated in onClick, and category is
                // the user type from the intent.
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("category", category);
                return params;
            }
        };

        // Timeout of 500000 ms with zero retries: a slow server means a long wait, and a failed
        // attempt goes straight to the error listener instead of being re-sent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Returns the integer under "success", or 0 when the text is not a JSON object or the key is
     * missing or not numeric. For example, {"success":1} yields 1, and plain text yields 0.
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
