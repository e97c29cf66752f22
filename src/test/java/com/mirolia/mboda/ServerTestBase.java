package com.mirolia.mboda;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.mirolia.mboda.util.AppController;
import com.mirolia.mboda.util.Config;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.ApiServer;

/**
 * Starts the server stand-in once on a free loopback port and points Config at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final ApiServer server;

    static {
        try {
            server = new ApiServer(0, Paths.get("stubs/server/data.tsv"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("mboda.server", "http://127.0.0.1:" + server.port() + "/");
    }

    /** Runs the main looper, its clock going on, until the condition holds, for at most 10 s. */
    protected static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Posts a form straight to the server stand-in and returns its reply. */
    protected static String post(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Config.server + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Config.MainPref, Context.MODE_PRIVATE);
    }

    /** Registers an account on the server and stores it as logged in, as a login does. */
    protected static void loggedIn(String type, String email, String password) throws IOException {
        String form = "username=Test+User&email=" + email + "&phonenumber=%2B254+700&password=" + password
                + "&type=" + type + "&numberplate=KAA+1&car_type=BUS&ride_name=Toyota&ride_year=2004";
        post("register", form);
        prefs().edit().putString(Config.loginemail, email).putString(Config.loginpass, password)
                .putString(Config.loginname, "Test User").putString(Config.loginphone, "+254 700")
                .putString(Config.loginuser_pic, "").putString(Config.loginuser_type, type).apply();
    }

    protected static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue("no screen was started", next != null);
        return next;
    }

    /** The class name of the next screen started (by any screen: the list is the app's), or null. */
    protected static String started(Activity screen) {
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Waits until the expected screen is started, passing over those started before it. */
    protected static void awaitStarted(Activity screen, Class<?> expected) {
        await(() -> expected.getName().equals(started(screen)));
    }

    /** Counts the requests of AppController's queue that have finished, their replies handed on. */
    protected static AtomicInteger finishedRequests() {
        AtomicInteger finished = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished.incrementAndGet());
        return finished;
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }
}
