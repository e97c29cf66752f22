/*
 * Drives the passenger screens in Robolectric against the ApiServer that ServerTestBase starts:
 * registration, login, lost password, the dashboard, history, profile and free-ride sharing.
 * Helpers fill fields, read field errors and read the snackbar text from the window, and
 * registrationForm returns its controller so that a test can also tear the screen down. Tests call
 * await until a snackbar shows, a list fills or a next screen is started, then check
 * server.account, the stored preferences or the started intent.
 */
package com.mirolia.mboda.passanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirolia.mboda.AboutUs;
import com.mirolia.mboda.Help;
import com.mirolia.mboda.IntroActivity;
import com.mirolia.mboda.LostPassword;
import com.mirolia.mboda.MapPassenger;
import com.mirolia.mboda.R;
import com.mirolia.mboda.ServerTestBase;
import com.mirolia.mboda.Splash;
import com.mirolia.mboda.ThankActivity;
import com.mirolia.mboda.util.Config;
import com.mirolia.mboda.util.History_dataSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class PassengerTest extends ServerTestBase {

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns the EditText's error, which is null when validation left none.
     */
    private static CharSequence error(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getError();
    }

    /**
     * Searches the whole decor view for the design library's snackbar text, since the snackbar is
     * added under it; null means no snackbar has shown yet, which the awaits rely on.
     */
    private static String snackbar(Activity screen) {
        TextView text = screen.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Builds a set-up registration screen with the names, the password and the checked box filled
     * in. Only the email and phone vary, and the caller still chooses the country and clicks. The
     * controller is returned so that the progress-dialog test can destroy the screen.
     */
    private static ActivityController<Register_Passanger> registrationForm(String email, String phone) {
        ActivityController<Register_Passanger> controller = Robolectric.buildActivity(Register_Passanger.class).setup();
        Register_Passanger form = controller.get();
        type(form, R.id.pass_edit_fname, "Amina");
        type(form, R.id.pass_edit_lname, "Njeri");
        type(form, R.id.pass_editText_email, email);
        type(form, R.id.pass_editText_phone_number, phone);
        type(form, R.id.pass_pass1, "secret");
        ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);
        return controller;
    }

    @Test
    public void registrationSendsThePassengerAndThanks() {
        Register_Passanger form = registrationForm("amina@mboda.test", "700111222").get();
        ((Spinner) form.findViewById(R.id.country_spinner)).setSelection(1);
        await(() -> "+256".equals(((TextView) form.findViewById(R.id.pass_country_code_phone)).getText().toString()));
        form.findViewById(R.id.button_regiter_passanger).performClick();
        awaitStarted(form, ThankActivity.class);
        assertEquals("+256700111222", server.account("amina@mboda.test").get("phonenumber"));
        // Passenger registration sends the type "passenger" to the server, while login stores
        // "client" locally, as the login test shows.
        assertEquals("passenger", server.account("amina@mboda.test").get("type"));

        // Registering the same email a second time must end with a snackbar and with no started
        // screen.
        Register_Passanger again = registrationForm("amina@mboda.test", "700111222").get();
        again.findViewById(R.id.button_regiter_passanger).performClick();
        await(() -> snackbar(again) != null);
        assertNull(started(again));
    }

    @Test
    public void registrationChecksTheTypedPhoneBeforeSending() {
        // A phone made of a single space must be refused with a field error, and the server must
        // hold no account for that email.
        Register_Passanger form = registrationForm("nophone@mboda.test", " ").get();
        form.findViewById(R.id.button_regiter_passanger).performClick();
        assertNotNull(error(form, R.id.pass_editText_phone_number));
        assertNull(server.account("nophone@mboda.test"));
    }

    @Test
    public void loginStoresTheProfileAndOpensTheDashboard() throws Exception {
        // The account is put straight on the server, so the login screen finds it without going
        // through the form.
        post("register", "username=Baraka&email=baraka%40mboda.test&phonenumber=%2B254700&password=pw&type=passenger");
        Login_Passanger login = open(Login_Passanger.class);
        // The checks run in order: a malformed email must leave an error on the email field, then
        // an empty password one on the password field.
        type(login, R.id.editText_email, "not-an-email");
        login.findViewById(R.id.button_login_passanger).performClick();
        assertNotNull(error(login, R.id.editText_email));

        type(login, R.id.editText_email, "baraka@mboda.test");
        type(login, R.id.editText_password, "");
        login.findViewById(R.id.button_login_passanger).performClick();
        assertNotNull(error(login, R.id.editText_password));

        // A well-formed but wrong password reaches the server, and its refusal shows as a snackbar
        // containing "Wrong email or password".
        type(login, R.id.editText_password, "wrong");
        login.findViewById(R.id.button_login_passanger).performClick();
        await(() -> snackbar(login) != null);
        assertTrue(snackbar(login).contains("Wrong email or password"));

        type(login, R.id.editText_password, "pw");
        login.findViewById(R.id.button_login_passanger).performClick();
        awaitStarted(login, Passenger_dashboard.class);
        // The name comes from the server's account, and the stored type is "client" although the
        // account was registered as "passenger".
        assertEquals("Baraka", prefs().getString(Config.loginname, null));
        assertEquals("client", prefs().getString(Config.loginuser_type, null));

        // with the credentials saved, the login screen logs in by itself
        awaitStarted(open(Login_Passanger.class), Passenger_dashboard.class);
    }

    @Test
    public void lostPasswordIsSentForAKnownAccountOnly() throws Exception {
        // loggedIn also registers the account, so the server knows it; both screens get the
        // usertype extra "client".
        loggedIn("passenger", "lost@mboda.test", "pw");
        Intent intent = new Intent().putExtra("usertype", "client");
        LostPassword known = Robolectric.buildActivity(LostPassword.class, intent).setup().get();
        type(known, R.id.editText_email, "lost@mboda.test");
        known.findViewById(R.id.button_login_passanger).performClick();
        awaitStarted(known, ThankActivity.class);

        // An unknown email must end with a snackbar and no started screen.
        LostPassword unknown = Robolectric.buildActivity(LostPassword.class, intent).setup().get();
        type(unknown, R.id.editText_email, "nobody@mboda.test");
        unknown.findViewById(R.id.button_login_passanger).performClick();
        await(() -> snackbar(unknown) != null);
        assertNull(started(unknown));
    }

    /** The screen goes while its request is pending: its progress dialog goes with it. */
    private static void dialogClosesWith(ActivityController<?> screen) {
        // The latest dialog is the progress dialog the click opened, and it must be showing before
        // the teardown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No await runs between the click and this teardown, so the reply cannot yet have reached
        // the main looper; destroying the screen must dismiss the dialog all the same.
        screen.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void progressDialogsCloseWhenTheirScreenGoesWithARequestPending() {
        ActivityController<LostPassword> lost = Robolectric.buildActivity(LostPassword.class,
                new Intent().putExtra("usertype", "client")).setup();
        type(lost.get(), R.id.editText_email, "pending@mboda.test");
        lost.get().findViewById(R.id.button_login_passanger).performClick();
        dialogClosesWith(lost);
        ActivityController<Register_Passanger> registration = registrationForm("pending@mboda.test", "700999888");
        registration.get().findViewById(R.id.button_regiter_passanger).performClick();
        dialogClosesWith(registration);
    }

    @Test
    public void dashboardShowsTheMapTheUserAndTheDrawerItems() throws Exception {
        loggedIn("passenger", "dash@mboda.test", "pw");
        Passenger_dashboard dashboard = open(Passenger_dashboard.class);
        FrameLayout container = dashboard.findViewById(R.id.containerx);
        // The passenger map fragment must fill containerx as its single child.
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.containerx) instanceof MapPassenger);
        assertEquals(1, container.getChildCount());
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        assertEquals("Test User", ((TextView) nav.getHeaderView(0).findViewById(R.id.current_user)).getText().toString());

        // Items and screens pair by index; getNextStartedActivity takes each intent off the queue,
        // so each turn sees only the latest one.
        int[] items = {R.id.nav_set, R.id.nav_history, R.id.nav_freeride, R.id.nav_help, R.id.nav_info};
        Class<?>[] screens = {MyProfile.class, Fragment_history.class, FreeRide.class, Help.class, AboutUs.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void historyListsTheTripsOfThePassenger() throws Exception {
        loggedIn("passenger", "passenger@mboda.test", "pw");
        Fragment_history history = open(Fragment_history.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Waits for both the adapter's 2 items and 2 laid-out children, because
        // findViewHolderForAdapterPosition only returns a holder that has been laid out.
        await(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Airport to Karen", ((TextView) second.findViewById(R.id.textView_trip_title)).getText().toString());
        // Row 1 must show the second trip's title and its cost as the text "1200".
        assertEquals("1200", ((TextView) second.findViewById(R.id.textView_cost)).getText().toString());

        loggedIn("passenger", "notrips@mboda.test", "pw");
        // The listener is added before the screen opens so its request is counted; a count of 1
        // shows that the empty reply was handled, which an item count of 0 alone could not show.
        AtomicInteger finished = finishedRequests();
        RecyclerView empty = open(Fragment_history.class).findViewById(R.id.recyclerView);
        await(() -> finished.get() == 1);
        assertEquals(0, empty.getAdapter().getItemCount());
    }

    @Test
    public void cardAdapterBindsEachRowThroughItsOwnHolder() {
        // Two rows with distinct titles show whether each holder keeps its own views.
        History_dataSet first = new History_dataSet(), second = new History_dataSet();
        first.setTrip_name("first");
        second.setTrip_name("second");
        Activity activity = open(Activity.class);
        CardAdapter adapter = new CardAdapter(Arrays.asList(first, second), activity);
        FrameLayout parent = new FrameLayout(activity);
        CardAdapter.ViewHolder older = adapter.onCreateViewHolder(parent, 0);
        CardAdapter.ViewHolder newer = adapter.onCreateViewHolder(parent, 0);
        // Binding the newer holder first and the older one second checks that each bind writes
        // only into the holder passed in, whatever the order.
        adapter.onBindViewHolder(newer, 1);
        adapter.onBindViewHolder(older, 0);
        assertEquals("first", ((TextView) older.itemView.findViewById(R.id.textView_trip_title)).getText().toString());
        assertEquals("second", ((TextView) newer.itemView.findViewById(R.id.textView_trip_title)).getText().toString());
    }

    @Test
    public void profileShowsTheUserAndLogsOut() throws Exception {
        loggedIn("passenger", "profile@mboda.test", "pw");
        prefs().edit().remove(Config.loginuser_pic).apply();   // no picture: the text shows all the same
        MyProfile profile = open(MyProfile.class);
        assertEquals("Test User", ((TextView) profile.findViewById(R.id.user_profile_name)).getText().toString());
        assertEquals("profile@mboda.test", ((TextView) profile.findViewById(R.id.edittext_email)).getText().toString());
        // button5 must open EditProfile.
        profile.findViewById(R.id.button5).performClick();
        assertEquals(EditProfile.class.getName(), started(profile));

        // Logging out through the menu must finish the screen, restart Splash with CLEAR_TASK set,
        // and remove both the stored type and the password.
        assertTrue(shadowOf(profile).clickMenuItem(R.id.action_logout));
        assertTrue(profile.isFinishing());
        Intent restart = shadowOf(profile).getNextStartedActivity();
        assertEquals(Splash.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(prefs().getString(Config.loginuser_type, null));
        assertFalse(prefs().contains(Config.loginpass));
        // With no stored type left, a fresh Splash must route to the intro.
        Splash splash = open(Splash.class);
        awaitStarted(splash, IntroActivity.class);
    }

    @Test
    public void freeRideSharesByEmailOrSms() {
        FreeRide share = open(FreeRide.class);
        // The SMS button must start an ACTION_SENDTO intent with an smsto address.
        share.findViewById(R.id.button_sms_code).performClick();
        Intent sms = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        // checkActivities(true) makes starting an intent fail when no activity resolves it, and
        // the screen must answer with a snackbar instead.
        shadowOf(share.getApplication()).checkActivities(true);   // a device with no SMS app
        share.findViewById(R.id.button_sms_code).performClick();
        await(() -> snackbar(share) != null);
        // Turning the check off again lets the email chooser start.
        shadowOf(share.getApplication()).checkActivities(false);
        share.findViewById(R.id.button_email_code).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent, and sharing by email also finishes the screen.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertTrue(share.isFinishing());
    }
}
