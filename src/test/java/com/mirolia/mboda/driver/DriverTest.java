/*
 * Drives the driver screens in Robolectric against the ApiServer that ServerTestBase starts:
 * registration, login, dashboard, bookings, history, settings and the subscription plans. Most
 * tests first put an account on the server through loggedIn or post, open a screen, type into its
 * views and click, then call await until a list fills, a badge shows a count or a next screen is
 * started. The results are then read back from server.account, the stored preferences or the
 * started intent. Because await runs the main looper in steps, replies handed on by the request
 * queue reach the screens while a test waits.
 */
package com.mirolia.mboda.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirolia.mboda.AboutUs;
import com.mirolia.mboda.Help;
import com.mirolia.mboda.LostPassword;
import com.mirolia.mboda.MapDriver;
import com.mirolia.mboda.R;
import com.mirolia.mboda.ServerTestBase;
import com.mirolia.mboda.ThankActivity;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.DataSet;
import com.mirolia.mboda.util.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverTest extends ServerTestBase {

    /**
     * Replaces the field's text outright; the view with that id must be an EditText, or the cast
     * fails.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView's text as a String, so an EditText can be read back the same way.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void registrationSendsTheChosenRideTypeAndThanks() {
        Register_Driver form = open(Register_Driver.class);
        Spinner rideTypes = form.findViewById(R.id.spinner);
        // The spinner holds 7 ride types and index 4 is "BUS", so selecting 4 must send "BUS" as
        // car_type, as the account check below confirms.
        assertEquals(7, rideTypes.getAdapter().getCount());
        assertEquals("BUS", ((ItemData) rideTypes.getAdapter().getItem(4)).getText());
        rideTypes.setSelection(4);
        type(form, R.id.dre_editText_fname, "Juma");
        type(form, R.id.dre_editText_lname, "Ali");
        type(form, R.id.dre_editText_email, "juma@mboda.test");
        type(form, R.id.dre_editText_phone_number, "711000111");
        // An empty number plate, with every other field filled, must stop the first click at
        // validation and leave an error on the plate field.
        type(form, R.id.dre_editText_number_plate, "");
        // Waits until the form fills in the phone code, because the stored phone number is that
        // code, a space and the typed digits: "+254" with "711000111" gives "+254 711000111".
        await(() -> "+254".equals(text(form, R.id.dre_editText_phone_code)));
        form.findViewById(R.id.dre_reg_button).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.dre_editText_number_plate)).getError());

        // The second click has a plate and the checked box, so it must get past validation, reach
        // the server and start ThankActivity.
        type(form, R.id.dre_editText_number_plate, "KDA 123A");
        ((CheckBox) form.findViewById(R.id.checkBox2)).setChecked(true);
        form.findViewById(R.id.dre_reg_button).performClick();
        awaitStarted(form, ThankActivity.class);
        // server.account reads back the fields the server stored for that email, so the form's
        // values can be checked as they were sent.
        Map<String, String> account = server.account("juma@mboda.test");
        assertEquals("BUS", account.get("car_type"));
        assertEquals("+254 711000111", account.get("phonenumber"));
    }

    @Test
    public void loginOpensTheDashboardAndLinksToLostPasswordAndRegistration() throws Exception {
        // The password equals the email, both form-encoded with %40 for "@", so typing the plain
        // email into both login fields below matches the account.
        post("register", "username=Otieno&email=otieno%40mboda.test&phonenumber=1&password=otieno%40mboda.test"
                + "&type=driver&numberplate=KAA+1&car_type=BUS&ride_name=Toyota&ride_year=2004");
        Login_Driver login = open(Login_Driver.class);
        login.findViewById(R.id.textView_forgot_passcode).performClick();
        // getNextStartedActivity takes this intent off the queue, so the started call after the
        // register link sees only the intent that link started.
        Intent lost = shadowOf(login).getNextStartedActivity();
        assertEquals(LostPassword.class.getName(), lost.getComponent().getClassName());
        assertEquals("driver", lost.getStringExtra("usertype"));
        login.findViewById(R.id.textView_register).performClick();
        assertEquals(Register_Driver.class.getName(), started(login));

        type(login, R.id.editText_email, "otieno@mboda.test");
        type(login, R.id.editText_code, "otieno@mboda.test");
        login.findViewById(R.id.button_login).performClick();
        // A successful login must store "driver" as the type and the server's username "Otieno" as
        // the login name.
        awaitStarted(login, Driver_dashboard.class);
        assertEquals("driver", prefs().getString(Config.loginuser_type, null));
        assertEquals("Otieno", prefs().getString(Config.loginname, null));
    }

    /**
     * Reads the count shown on the bookings menu item; a null text gives "" so that the awaits can
     * compare without a null check.
     */
    private static String bookingCounter(NavigationView nav) {
        CharSequence count = ((TextView) nav.getMenu().findItem(R.id.nav_work_booking).getActionView()).getText();
        return count == null ? "" : count.toString();
    }

    /**
     * Counts live Volley NetworkDispatcher threads in the whole JVM; Volley's default pool runs 4
     * dispatchers per queue, so a rise of at most 4 allows for a single new queue.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void dashboardShowsThePendingCountAndRefreshesItOnARideMessage() throws Exception {
        long threadsBefore = volleyThreads();
        loggedIn("driver", "driver@mboda.test", "pw");
        Driver_dashboard dashboard = open(Driver_dashboard.class);
        // The driver map fragment must already sit in containerx once setup ends.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.containerx) instanceof MapDriver);
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        assertEquals("Test User", ((TextView) nav.getHeaderView(0).findViewById(R.id.current_user)).getText().toString());
        // The server data gives this driver 2 pending rides; waiting for "2" lets the reply to the
        // count request reach the badge.
        await(() -> bookingCounter(nav).equals("2"));

        ((TextView) nav.getMenu().findItem(R.id.nav_work_booking).getActionView()).setText(null);
        Map<String, String> data = new HashMap<>();
        data.put("new_ride_id", "7");
        data.put("new_ride_request", "CBD to Westlands");
        // Calling onMessageReceived directly runs the service's handling of the ride data; the
        // broadcast it sends must carry the values under the keys ride_id and ride_message.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("rides", data));
        await(() -> bookingCounter(nav).equals("2"));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast sent is the one this message produced.
        Intent ride = broadcasts.get(broadcasts.size() - 1);
        assertEquals("7", ride.getStringExtra("ride_id"));
        assertEquals("CBD to Westlands", ride.getStringExtra("ride_message"));
        // the three count requests share the app's one queue
        assertTrue(volleyThreads() - threadsBefore <= 4);

        // The two arrays pair by index: each drawer item must start the screen at the same
        // position.
        int[] items = {R.id.nav_work_booking, R.id.nav_work_history, R.id.nav_payment, R.id.nav_set, R.id.nav_info, R.id.nav_help};
        Class<?>[] screens = {BookingActivity.class, Driver_History.class, Driver_Payment.class, Driver_Setting.class, AboutUs.class, Help.class};
        for (int i = 0; i < items.length; i++) {
            // started takes the next intent off the queue, so each turn of the loop checks only
            // the screen that this item started.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(dashboard));
        }
    }

    /**
     * Sets the GPS provider state on the shadow LocationManager, which BookingActivity reads when
     * it opens.
     */
    private static void gps(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void bookingsListThePendingRidesOfTheDriver() throws Exception {
        gps(true);
        loggedIn("driver", "driver@mboda.test", "pw");
        ListView rides = open(BookingActivity.class).findViewById(R.id.list);
        await(() -> rides.getAdapter().getCount() == 2);
        assertEquals("Brian Otieno", ((DataSet) rides.getAdapter().getItem(1)).getName());
        // getDated's value is compared as it is returned, with no conversion.
        assertEquals(20261216, ((DataSet) rides.getAdapter().getItem(1)).getDated());

        loggedIn("driver", "idle@mboda.test", "pw");
        // An empty list gives no count to wait for, so the log is cleared first and a new entry
        // under the screen's tag serves as the sign that its reply was handled.
        ShadowLog.clear();
        ListView none = open(BookingActivity.class).findViewById(R.id.list);
        await(() -> !ShadowLog.getLogsForTag("LALADA").isEmpty());
        assertEquals(0, none.getAdapter().getCount());
    }

    @Test
    public void bookingsAskForGpsWhenItIsOff() {
        gps(false);
        open(BookingActivity.class);
        // With GPS off the screen shows an alert as soon as it opens, and its positive button must
        // start the location source settings.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper until it is idle lets any work the click posted run before the
        // started intent is read from the application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    @Test
    public void historyListsTheTripsOfTheDriver() throws Exception {
        loggedIn("driver", "driver@mboda.test", "pw");
        ListView trips = open(Driver_History.class).findViewById(R.id.list);
        await(() -> trips.getAdapter().getCount() == 2);
        // Asks the adapter for the row at position 1 outside the list's own layout and reads its
        // title.
        TextView second = trips.getAdapter().getView(1, null, trips).findViewById(R.id.textView_trip_title);
        assertEquals("Ruaka to Gigiri", second.getText().toString());
    }

    @Test
    public void savedNumberPlateShowsInSettingsAndInTheEditor() throws Exception {
        loggedIn("driver", "plate@mboda.test", "pw");
        Driver_Setting settings = open(Driver_Setting.class);
        // button5 must open the profile editor.
        settings.findViewById(R.id.button5).performClick();
        assertEquals(EditProfileActivity.class.getName(), started(settings));

        EditProfileActivity editor = open(EditProfileActivity.class);
        type(editor, R.id.editText_name, "Plate Owner");
        type(editor, R.id.edittext_numberplate, "KDA 123A");
        editor.findViewById(R.id.button).performClick();
        // The server account is checked only after the editor finishes, so waiting on isFinishing
        // covers the update request.
        await(editor::isFinishing);
        assertEquals("KDA 123A", server.account("plate@mboda.test").get("numberplate"));

        // Each freshly opened screen must show the saved values: the plate in both screens and the
        // new name in the settings.
        assertEquals("KDA 123A", text(open(Driver_Setting.class), R.id.edittext_numberplate));
        assertEquals("Plate Owner", text(open(Driver_Setting.class), R.id.edittext_username));
        assertEquals("KDA 123A", text(open(EditProfileActivity.class), R.id.edittext_numberplate));
    }

    @Test
    public void subscriptionListsFourPlansAndChecksThePaymentCode() {
        // Four plans are listed; the buy button in the row at position 1 starts PaymentDetails
        // from the list's activity context.
        ListView plans = open(Driver_Payment.class).findViewById(R.id.listview);
        assertEquals(4, plans.getAdapter().getCount());
        plans.getAdapter().getView(1, null, plans).findViewById(R.id.t_buy).performClick();
        assertEquals(PaymentDetails.class.getName(), started((Activity) plans.getContext()));

        PaymentDetails details = open(PaymentDetails.class);
        // The two codes differ only by one more digit: 8 characters get an error and start
        // nothing, while 9 characters are accepted and lead to ThankActivity.
        type(details, R.id.verificationcode, "ABC12345");
        details.findViewById(R.id.button_login).performClick();
        assertNotNull(((EditText) details.findViewById(R.id.verificationcode)).getError());
        assertNull(started(details));
        type(details, R.id.verificationcode, "ABC123456");
        details.findViewById(R.id.button_login).performClick();
        assertEquals(ThankActivity.class.getName(), started(details));
    }
}
