package com.mirolia.mboda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mirolia.mboda.util.Config;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a user does, in Robolectric (the host here): its launcher Splash, against the
 * server that -Dmboda.server names, then reports the screen that it opens. -Dmboda.usertype
 * stores a user type first, as a login does.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String usertype = System.getProperty("mboda.usertype", "");
        if (!usertype.isEmpty()) {
            RuntimeEnvironment.getApplication().getSharedPreferences(Config.MainPref, Context.MODE_PRIVATE)
                    .edit().putString(Config.loginuser_type, usertype).apply();
        }
        System.out.println("Server: " + Config.server);
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Splash is showing; stored user type: " + (usertype.isEmpty() ? "none" : usertype));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Splash opened " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
    }
}
