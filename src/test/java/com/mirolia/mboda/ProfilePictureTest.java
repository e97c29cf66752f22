/*
 * Robolectric tests of the profile picture and profile update flows against a test server. They
 * drive the editor activities through picking (request 200), cropping in CropImageActivity
 * (request 203) and uploading. They then check the stored picture name, the uploaded image and how
 * the profile shows it. pickCropAndUpload is the shared path for both editors; the other tests
 * cover the storage permission branch, an unreadable picture and a name change.
 */
package com.mirolia.mboda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.mirolia.mboda.driver.EditProfileActivity;
import com.mirolia.mboda.passanger.EditProfile;
import com.mirolia.mboda.passanger.MyProfile;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.cropper.CropImage;
import com.mirolia.mboda.util.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Native graphics, so that pictures are decoded, cropped and drawn for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePictureTest extends ServerTestBase {

    /** Picks an 80x50 picture in the editor, crops it and returns the name that the server gave. */
    private static String pickCropAndUpload(Class<? extends Activity> editorClass, String email) throws Exception {
        // The user type follows the editor: EditProfile logs in a passenger, and any other editor
        // logs in a driver.
        loggedIn(editorClass == EditProfile.class ? "passenger" : "driver", email, "pw");
        // The device is made to report a camera before the editor opens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Activity editor = open(editorClass);
        editor.findViewById(R.id.imageView20).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // 200 is CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
        assertEquals(200, pick.requestCode);

        File photo = new File(editor.getCacheDir(), "photo.png");
        // An 80x50 picture is not square, so a square upload below shows the crop was applied.
        Bitmap bitmap = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The chooser's answer is faked with the file's Uri, and the editor must then start the
        // crop screen with request 203.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);

        // The crop screen is built from the editor's own intent, so it gets the same source and
        // aspect extras.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result intent, which holds the cropped file's Uri, is handed back to the
        // editor; the test then waits for the editor to finish.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        await(editor::isFinishing);

        // The name saved under loginuser_pic must match the server's record and must fetch a
        // square image from picurl.
        String name = prefs().getString(Config.loginuser_pic, "");
        assertEquals(name, server.account(email).get("picture"));
        BufferedImage uploaded = ImageIO.read(new URL(Config.picurl + name));
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        return name;
    }

    private static boolean shownRound(ImageView view) {
        Drawable drawable = view.getDrawable();
        // A crossfaded Glide load sets a TransitionDrawable, and its second layer holds the loaded
        // picture.
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1).getCurrent();
        }
        if (!(drawable instanceof GlideBitmapDrawable)) {
            return false;
        }
        Bitmap shown = ((GlideBitmapDrawable) drawable).getBitmap();
        // Round means a transparent corner and an opaque centre: in a 50x50 bitmap, pixel (0,0)
        // lies outside the radius-25 circle and (25,25) lies inside it.
        return Color.alpha(shown.getPixel(0, 0)) == 0 && Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) == 255;
    }

    @Test
    public void passengerPictureIsCroppedUploadedAndShownRound() throws Exception {
        pickCropAndUpload(EditProfile.class, "picture@mboda.test");
        MyProfile profile = open(MyProfile.class);
        // Glide loads asynchronously, so the check is retried until it holds.
        await(() -> shownRound(profile.findViewById(R.id.user_profile_photo)));
    }

    @Test
    public void driverPictureIsCroppedAndUploaded() throws Exception {
        pickCropAndUpload(EditProfileActivity.class, "driverpicture@mboda.test");
    }

    @Test
    public void pictureThatNeedsTheStoragePermissionIsCroppedOnceItIsGranted() throws Exception {
        loggedIn("driver", "grant@mboda.test", "pw");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The editors must ask for READ_EXTERNAL_STORAGE before using this path, as the assertions
        // below require.
        Uri picture = Uri.fromFile(new File("/sdcard/picture.png"));
        // Both editors run under the same driver login.
        for (Class<? extends Activity> editorClass : Arrays.asList(EditProfile.class, EditProfileActivity.class)) {
            Activity editor = open(editorClass);
            editor.findViewById(R.id.imageView20).performClick();
            shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(picture));
            String[] asked = shadowOf(editor).getLastRequestedPermission().requestedPermissions;
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
            // Granting the permission must resume the flow and start the crop screen with the same
            // Uri that was picked.
            editor.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
            IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
            assertEquals(203, crop.requestCode);
            assertEquals(picture, crop.intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE"));
        }
    }

    @Test
    public void cropScreenAnswersAnErrorForAPictureThatCannotBeRead() {
        // No file exists at this path, so decoding fails in onCreate and the screen ends with the
        // error code without a click.
        Intent intent = new Intent().putExtra("CROP_IMAGE_EXTRA_SOURCE", Uri.fromFile(new File("/no/such/picture.png")));
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(cropper).getResultCode());
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void passengerProfileUpdateIsSentAndStored() throws Exception {
        loggedIn("passenger", "rename@mboda.test", "pw");
        EditProfile editor = open(EditProfile.class);
        ((EditText) editor.findViewById(R.id.editText_name)).setText("New Name");
        // The editor must send the new name and then finish; the test waits for that before
        // checking the preference and the server's copy.
        editor.findViewById(R.id.button).performClick();
        await(editor::isFinishing);
        assertEquals("New Name", prefs().getString(Config.loginname, null));
        assertEquals("New Name", server.account("rename@mboda.test").get("name"));
    }
}
