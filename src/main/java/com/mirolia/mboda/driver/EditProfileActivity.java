/*
 * Lets the logged-in driver edit their name, phone and number plate and replace their profile
 * photo, using values saved in the session preferences. Tapping save posts the edited fields,
 * together with the stored email and password, to the update endpoint. On success it writes them
 * back to the preferences and closes the screen. Tapping either image starts a chain: pick an
 * image, ask for storage permission if needed, crop it to a square, load the result as a bitmap,
 * then upload it as Base64. A successful upload saves the returned picture name, and
 * Driver_dashboard builds its photo URL from that name.
 */
package com.mirolia.mboda.driver;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mirolia.mboda.R;
import com.mirolia.mboda.util.AppController;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.cropper.CropImage;
import com.mirolia.mboda.util.cropper.CropImageView;
import com.mirolia.mboda.util.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    EditText editname,umobile,numberplate;
    ImageView upicture,changepic;
    TextView uemail;
    /**
     * Copies of the session values; myemail identifies the driver in both requests and mypass is
     * sent with profile updates.
     */
    String myname,myemail,myphone,mypicture,mypass,numberplates;
    SharedPreferences sh;
    Button btnsave;

    //Pic upload
    Bitmap bitmap;
    /**
     * Content URI of the cropped image returned by the crop activity.
     */
    Uri filePath;
    String TAGs="EditProfile";

    /**
     * Shared by both requests; each one shows it when it starts and dismisses it in both its
     * success and error paths.
     */
    private ProgressDialog pDialog;


    private static final String TAG = "PICHA";
    //crop
    Uri mCropImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile2);

        sh = getSharedPreferences(Config.MainPref, MODE_PRIVATE);
        myname = sh.getString(Config.loginname, null);
        myemail = sh.getString(Config.loginemail, null);
        myphone = sh.getString(Config.loginphone, null);
        mypicture = sh.getString(Config.loginuser_pic, null);
        numberplates = sh.getString(Config.numbeplate, null);
        mypass = sh.getString(Config.loginpass, null);

        uemail = (TextView) findViewById(R.id.edittext_email);
        umobile = (EditText) findViewById(R.id.edittext_phone);
        numberplate = (EditText) findViewById(R.id.edittext_numberplate);
        editname = (EditText) findViewById(R.id.editText_name);
        btnsave = (Button) findViewById(R.id.button);
        upicture = (ImageView) findViewById(R.id.user_profile_photo);
        changepic = (ImageView) findViewById(R.id.imageView20);

        upicture.setOnClickListener(this);
        changepic.setOnClickListener(this);
        btnsave.setOnClickListener(this);
        // The form is filled only when name, email and phone are all stored; the number plate is
        // optional within that case.
        if (myname != null && myemail != null && myphone != null) {
            editname.setText(myname);
            uemail.setText(myemail);
            umobile.setText(myphone);
            if (numberplates != null) {
                numberplate.setText(numberplates);
            }
            Glide.with(getBaseContext()).load(Config.picurl + mypicture)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.add_user_icon)
                    .placeholder(R.drawable.add_user_icon)
                    .bitmapTransform(new CropCircleTransformation(getBaseContext()))
                    .into(upicture);
        }
    }

    @Override
    public void onClick(View view) {

        // Logs the id of the clicked view.
        Log.v(TAG, view.getId() + "");

        switch (view.getId()) {
            case R.id.button:

                // The text is posted as entered, with no checks, so empty fields are sent as empty
                // strings. The email comes from the preferences because it is shown in a TextView
                // and cannot be edited.
                String name = editname.getText().toString();
                String phone = umobile.getText().toString();
                String plate = numberplate.getText().toString();
                // Parameters are passed in the order phone, name, email, plate, which matches
                // UpdateProfile's signature.
                UpdateProfile(phone, name, myemail,plate);
                break;

            case R.id.user_profile_photo:

                // Without the camera feature the image flow stops here and the picker is never
                // shown.
                if (!isDeviceSupportCamera()) {
                    Config.showSnackBar(editname, "Sorry! Your device doesn't support camera");
                    return;
                }
                // start picker to get image for cropping and then use the image in cropping activity
                CropImage.startPickImageActivity(this);

                break;

            // Starts the same picking flow as tapping the profile photo itself.
            case R.id.imageView20:
                if (!isDeviceSupportCamera()) {
                    Config.showSnackBar(editname, "Sorry! Your device doesn't support camera");
                    return ;
                }
                // start picker to get image for cropping and then use the image in cropping activity
                CropImage.startPickImageActivity(this);
                break;

        }

    }

    ///Upload profle picture
    public String getStringImage(Bitmap bmp) {
        // Compresses the bitmap to JPEG at quality 100 in memory. Base64.DEFAULT wraps the encoded
        // text with line breaks.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Check if the device supports camera
     */
    private boolean isDeviceSupportCamera() {
        // Returns the result of the FEATURE_CAMERA check.
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {

        // First step of the photo flow: the picker's result is either cropped at once or held
        // until the storage permission is granted.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, intentData);

            // For API >= 23 we need to check specifically that we have permissions to read external storage.
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                // request permissions
                mCropImageUri = imageUri;
                // requestPermissions exists only from API 23; the URI is kept in mCropImageUri so
                // onRequestPermissionsResult can crop it later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                }
            } else {
                // no permissions required or already granted, can start crop image activity
                cropCapturedImaged(imageUri);
            }
        }

        // Second step: the crop activity started by cropCapturedImaged reports back with this
        // request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intentData);
            if (resultCode == RESULT_OK) {
                filePath = result.getUri();
                // Setting image to ImageView
                try {
                    // Loads the full cropped image through the content resolver; an IOException
                    // skips both the preview and the upload.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                    // The new photo is shown right away, before the upload has finished.
                    upicture.setImageBitmap(bitmap);
                    //Upload
                    UploadFileToServer(bitmap, myemail);
                } catch (IOException e) {
                    e.printStackTrace();
                    Config.showSnackBar(editname, "Update failed");
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Only the crop library's error code shows a message; a cancelled crop does
                // nothing.
                Config.showSnackBar(editname, "Update failed");
            }
        }
        super.onActivityResult(requestCode, resultCode, intentData);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single permission is requested, so only the first grant result is checked, and the
        // request code is not compared.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the picture picked before the storage permission was asked for is cropped once it is granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cropCapturedImaged(mCropImageUri);
        }
    }

    //    Upload bitmap to server
    private void UploadFileToServer(final Bitmap bitmap, final String email) {
        // Tag passed to the request queue along with the request.
        String tag_string_req = "req_login";
        // Blocks the screen until one of the listeners dismisses it.
        pDialog = ProgressDialog.show(this,null, "Uploading. Please wait...");

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.FILE_UPLOAD_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAGs, "Response: " + response);
                pDialog.dismiss();
                int success = 0;
                // Used as the stored picture name when "success" is 1 but "message" cannot be
                // read; for example, {"success":1} stores the email followed by ".png".
                String message = email + ".png";
                JSONObject resultObject = null;
                try {
                    resultObject = new JSONObject(response);
                    success = resultObject.getInt("success");
                    message = resultObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Any response other than success 1, including one that cannot be parsed, leaves
                // the preferences unchanged and shows "Error".
                if (success == 1) {
                    SharedPreferences.Editor editor = sh.edit();
                    // Driver_dashboard appends this value to Config.picurl to load the drawer
                    // photo.
                    editor.putString(Config.loginuser_pic, message);
                    editor.apply();
                    finish();
                } else {
                    Config.showSnackBar(editname, "Error");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Config.showSnackBar(editname, "Error");
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to upload url
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                // The bitmap is encoded when Volley builds the request body, not when the request
                // is queued.
                params.put("image", getStringImage(bitmap));

                return params;
            }
        };
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);

    }

    ///////Crop
    private void cropCapturedImaged(Uri imageUri) {
        // Opens the crop screen with a fixed 1:1 aspect ratio, guidelines and multi-touch; its
        // result comes back through onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(1, 1)
                .setBorderLineColor(getResources().getColor(R.color.primary_dark))
                .setMultiTouchEnabled(true)
                .start(this);
    }


    /**
     * Posts email, phone, name, the stored password and the plate, and expects JSON with "success"
     * equal to 1.
     */
    private void UpdateProfile(final String phone, final String name, final String email,final String plate) {
        // Tag used to cancel the request
        String tag_string_req = "req_upload";

        // Dismissed in both the success and error listeners.
        pDialog = ProgressDialog.show(this,null, "Updating profile...Please wait...");
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.update_profile, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAGs, "Response: " + response);
                pDialog.dismiss();
                int success = 0;
                JSONObject resultObject = null;
                try {
                    resultObject = new JSONObject(response);
                    // A body that is not JSON, or has no integer "success", leaves success at 0,
                    // which counts as failure.
                    success = resultObject.getInt("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (success == 1) {
                    SharedPreferences.Editor editor = sh.edit();
                    // Phone and name are read again from the fields when the response arrives,
                    // while the plate is the value that was actually sent.
                    editor.putString(Config.loginphone,umobile.getText().toString());
                    editor.putString(Config.loginname,editname.getText().toString());
                    editor.putString(Config.numbeplate,plate);
                    editor.apply();
                    // The email is not stored again because it cannot be edited here.
                    finish();
                } else {
                    Config.showSnackBar(editname, "Error");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Config.showSnackBar(editname, "Oops try again later.");
                pDialog.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting params to update profile url
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                params.put("phone", phone);
                params.put("name", name);
                // The password saved by Login_Driver goes out with every profile update.
                params.put("password", mypass);
                params.put("number_plate",plate);


                return params;
            }

        };
        // Adding request to request queue
     AppController.getInstance().addToRequestQueue(strReq, tag_string_req);


    }
}
