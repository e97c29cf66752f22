/*
 * Lets a signed-in passenger change name, phone and profile picture, starting from the values
 * stored in shared preferences. Saving posts the edited name and phone with the stored email and
 * password; on success the new values go back into preferences and the screen closes. A picture
 * change runs through the image picker, a storage permission request on Android M and later when
 * needed, a square crop, and a Base64 JPEG upload. The server-returned file name replaces the
 * stored picture name. Both requests share the pDialog field, and each of their listeners
 * dismisses it.
 */
package com.mirolia.mboda.passanger;

import android.Manifest;
import android.app.Activity;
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

public class EditProfile extends AppCompatActivity implements View.OnClickListener{


    /**
     * Last cropped picture; filePath is the crop result URI it was read from.
     */
    private Bitmap bitmap;
    private Uri filePath;
    /**
     * Picked image kept while the storage permission request is pending, so
     * onRequestPermissionsResult can crop it afterwards.
     */
    private Uri mCropImageUri;
    private ImageView upicture,changepic;
    private TextView uemail;
    private EditText editname;
    private EditText umobile;
    private ProgressDialog pDialog;
    private Button btnsave;
    /**
     * Copies of the stored login values taken in onCreate; myemail identifies the user in both
     * requests, and mypass is sent again with each profile update.
     */
    private String myname,myemail,myphone,mypicture,mypass;
    private SharedPreferences sh;
    private String TAGs = "EditProfile";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        sh = getSharedPreferences(Config.MainPref, MODE_PRIVATE);
        myname = sh.getString(Config.loginname, null);
        myemail = sh.getString(Config.loginemail, null);
        myphone = sh.getString(Config.loginphone, null);
        mypicture = sh.getString(Config.loginuser_pic, null);
        mypass = sh.getString(Config.loginpass, null);

        uemail = (TextView) findViewById(R.id.edittext_email);
        umobile = (EditText) findViewById(R.id.edittext_phone);
        editname = (EditText) findViewById(R.id.editText_name);
        btnsave = (Button) findViewById(R.id.button);

        upicture = (ImageView) findViewById(R.id.user_profile_photo);
        changepic = (ImageView)findViewById(R.id.imageView20);

        upicture.setOnClickListener(this);
        changepic.setOnClickListener(this);
        btnsave.setOnClickListener(this);

        // Fields are filled only when name, email and phone are all stored; otherwise the form
        // starts empty and no picture is loaded.
        if (myname != null && myemail != null && myphone != null) {

            editname.setText(myname);
            uemail.setText(myemail);
            umobile.setText(myphone);
            // The stored picture value is a file name, made into a URL by prefixing Config.picurl;
            // the upload listener writes the server-returned name under the same key.
            Glide.with(getBaseContext()).load(Config.picurl+mypicture).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.add_user_icon).placeholder(R.drawable.add_user_icon).bitmapTransform(new CropCircleTransformation(getBaseContext())).into(upicture);
        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.button:

                // Email cannot be edited here: the value from preferences is sent, not anything on
                // screen.
                String name = editname.getText().toString();
                String phone = umobile.getText().toString();
                UpdateProfile(phone, name, myemail);

                break;
            case R.id.imageView20:
                // The picker is only offered on devices that report a camera; both picture views
                // behave the same way.
                if (!isDeviceSupportCamera()) {
                    Config.showSnackBar(editname,"Sorry! Your device doesn't support camera");
                } else {
                    CropImage.startPickImageActivity(EditProfile.this);
                }
                break;
            case R.id.user_profile_photo:
                if (!isDeviceSupportCamera()) {
                    Config.showSnackBar(editname,"Sorry! Your device doesn't support camera");
                }
                else{
                    CropImage.startPickImageActivity(EditProfile.this);
                }
                break;

        }
    }


    /**
     * Checking device has camera hardware or not
     * */
    private boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        }
        else {
            // no camera on this device
            return false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // First step of the picture flow: the picked URI either needs read permission first or
        // goes straight to cropping.
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);
            if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
               mCropImageUri = imageUri;
               // Request code 0 is not checked in onRequestPermissionsResult; any granted first
               // result crops mCropImageUri.
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},0);
            } else {
                cropCapturedImaged(imageUri);
            }
        }

        // Second step, the cropper's result: on success the cropped image is read as a Bitmap and
        // uploaded at once. An IOException while reading it or the cropper's error code shows
        // Update failed, and a cancelled crop does nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                filePath = result.getUri();
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),filePath);
                    UploadPictureToServer(bitmap, myemail);
                } catch (IOException e) {
                    e.printStackTrace();
                    Config.showSnackBar(editname,"Update failed");
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Config.showSnackBar(editname,"Update failed");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // the picture picked before the storage permission was asked for is cropped once it is granted
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cropCapturedImaged(mCropImageUri);
        }
    }

    /**
     * Cropping the captured image using Android Cropping Library
     * */
    private void cropCapturedImaged(Uri imageUri) {
        // Asks the cropper for a 1:1 crop with guidelines; its result returns to onActivityResult
        // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(1, 1)
                .setBorderLineColor(getResources().getColor(R.color.primary_dark))
                .setMultiTouchEnabled(true)
                .start(this);

    }

    /**
     * Compresses the bitmap as JPEG at quality 100, the highest, then returns the bytes as Base64
     * text; Base64.DEFAULT inserts line breaks. The result becomes the image parameter of the
     * upload.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }


    private void UploadPictureToServer(final Bitmap bitmap,final String myemail) {

        // Tag used to cancel the request
        String tag_string_req = "req_upload";

        // Modal progress dialog that stays up until one of the two listeners dismisses it.
        pDialog = ProgressDialog.show(this,null,"Updating...Please wait...");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.FILE_UPLOAD_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAGs, "Response: " + response);
                pDialog.dismiss();
                // success starts at 0, so a response that is not JSON or lacks success counts as a
                // failure.
                int success = 0;
                String imagename = myemail + ".png";
                try {
                    JSONObject resultObject = new JSONObject(response);
                    success = resultObject.getInt("success");
                    imagename = resultObject.getString("message");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only success 1 stores the new picture name and closes the screen; any other
                // value keeps the user here.
                if (success == 1) {
                    SharedPreferences.Editor edit = sh.edit();
                    edit.putString(Config.loginuser_pic,imagename);
                    edit.apply();
                    finish();
                } else {
                    Config.showSnackBar(editname,"Error");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Config.showSnackBar(editname,"Oops try again later.");
                pDialog.dismiss();
            }
        }) {

            //Overriding getParams
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("email",myemail);
                // getParams runs when Volley builds the request body, so the JPEG encoding happens
                // then, not when the request is queued.
                params.put("image", getStringImage(bitmap));
                //returning parameters
                return params;
            }
        };

        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    /**
     * Sends name and phone as given, plus the stored email and password; the tag req_upload is the
     * same one the picture upload uses.
     */
    private void UpdateProfile(final String phone,final String name,final String myemail) {

        // Tag used to cancel the request
        String tag_string_req = "req_upload";

        pDialog = ProgressDialog.show(this,null,"Updating profile...Please wait...");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.update_profile, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAGs, "Response: " + response);
                pDialog.dismiss();
                int success = 0;
                try {
                    JSONObject resultObject = new JSONObject(response);
                    success = resultObject.getInt("success");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (success == 1) {
                    SharedPreferences.Editor edit = sh.edit();
                    // The stored values are read from the fields when the response arrives, not
                    // taken from the phone and name that were sent.
                    edit.putString(Config.loginphone,umobile.getText().toString());
                    edit.putString(Config.loginname,editname.getText().toString());
                    edit.apply();
                    finish();

                } else {
                    Config.showSnackBar(editname,"Error");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Config.showSnackBar(editname,"Oops try again later.");
                pDialog.dismiss();
            }
        }) {

            //Overriding getParams
            @Override
            protected Map<String, String> getParams() {
                //Creating parameters
                Map<String, String> params = new HashMap<>();
                //Adding parameters
                params.put("email",myemail);
                params.put("phone",phone);
                params.put("name",name);
                // The stored password goes with every update, taken from preferences in onCreate.
                params.put("password",mypass);


                //returning parameters
                return params;
            }
        };

        //Adding request to the queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}
