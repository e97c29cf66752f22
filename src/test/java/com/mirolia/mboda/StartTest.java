/*
 * Checks where the app's first screens send the user. Splash stores a token under
 * Config.firebaseid and routes by the user type stored in the main preferences, and
 * IntroActivity's two buttons open the passenger and the driver login. Each route is read from the
 * next intent that the screen started.
 */
package com.mirolia.mboda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirolia.mboda.driver.Login_Driver;
import com.mirolia.mboda.passanger.Login_Passanger;
import com.mirolia.mboda.passanger.Passenger_dashboard;
import com.mirolia.mboda.util.Config;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends ServerTestBase {

    /**
     * Opens a fresh Splash, runs one second of main looper time so that anything it posts within
     * that second runs, and returns the class it started; nextStarted fails if nothing was
     * started.
     */
    private String routeOfSplash() {
        Splash splash = open(Splash.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return nextStarted(splash).getComponent().getClassName();
    }

    @Test
    public void splashStoresTheTokenAndRoutesByTheStoredUserType() {
        // Without a stored type the route is the intro; the second call, made after storing
        // "client", must reach the passenger dashboard instead.
        assertEquals(IntroActivity.class.getName(), routeOfSplash());
        assertNotNull(prefs().getString(Config.firebaseid, null));

        prefs().edit().putString(Config.loginuser_type, "client").apply();
        assertEquals(Passenger_dashboard.class.getName(), routeOfSplash());
    }

    @Test
    public void introOpensThePassengerAndTheDriverLogin() {
        IntroActivity intro = open(IntroActivity.class);
        // Each click is checked right away, because nextStarted takes the intent off the queue and
        // leaves the next one for the second button.
        intro.findViewById(R.id.button_passenger).performClick();
        assertEquals(Login_Passanger.class.getName(), nextStarted(intro).getComponent().getClassName());
        intro.findViewById(R.id.button_driver).performClick();
        assertEquals(Login_Driver.class.getName(), nextStarted(intro).getComponent().getClassName());
    }
}
