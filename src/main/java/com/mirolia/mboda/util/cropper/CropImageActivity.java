/*
 * Activity started with an image Uri and aspect extras. onCreate decodes the whole picture and
 * ends at once with the error code if that fails. Otherwise the crop button's onClick cuts the
 * largest centred region at the requested ratio, writes it as a JPEG to the cache and returns its
 * file Uri as the result.
 */
package com.mirolia.mboda.util.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mirolia.mboda.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop screen: shows the picked picture; Crop cuts the largest centred region at the aspect
 * ratio, saves it as a JPEG in the cache and returns its Uri.
 */
public class CropImageActivity extends AppCompatActivity implements View.OnClickListener {
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // The error path returns before the listener is set, so onClick always runs with a decoded
        // bitmap.
        if (bitmap == null) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
            finish();
            return;
        }
        ((CropImageView) findViewById(R.id.cropImageView)).setImageBitmap(bitmap);
        findViewById(R.id.crop_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        // scale is the largest multiple of the ratio that fits. For an 80x50 picture at 1:1, scale
        // is min(80, 50) = 50, giving a 50x50 region at x=(80-50)/2=15, y=0. At 4:3 it is min(20,
        // 16.7), giving 67x50 at x=6.
        float scale = Math.min(bitmap.getWidth() / (float) aspectX, bitmap.getHeight() / (float) aspectY);
        int width = Math.round(aspectX * scale), height = Math.round(aspectY * scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, width, height);
        // The same file name is used each time, so a new crop overwrites the previous one.
        File file = new File(getCacheDir(), "cropped.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE);
        }
        finish();
    }
}
