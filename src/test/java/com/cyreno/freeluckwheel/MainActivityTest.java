/*
 * Checks where the app starts and which screens the home menu opens, reading started intents from
 * the shadows instead of running the next screen. The islogin test writes the flag before
 * MainActivity starts, because the router reads it only in onCreate.
 */
package com.cyreno.freeluckwheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyreno.freeluckwheel.fragment.TodayTaskFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MainActivityTest extends AppTest {

    /**
     * setupActivity runs onCreate, which starts the next screen and finishes, so the started
     * intent is all that is left to check.
     */
    private Intent start() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void newUserGoesToSignUp() {
        assertEquals(SignupActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void everyScreenOpensWithNothingStoredAndNoServer() throws Exception {
        // Requests from every screen now fail rather than reach the per-test server, so each
        // screen runs its error path with empty preferences.
        Utils.HOST_URL = "http://localhost:1/"; // nothing answers there
        for (Class<? extends Activity> screen : Arrays.asList(SignupActivity.class, SlideMenuActivity.class,
                SpinActivity.class, TodayTaskFragment.class, TaskActivity.class)) {
            Robolectric.buildActivity(screen).setup();
        }
        // About a second of pumping the main looper lets the failed requests deliver their errors
        // while the screens are alive; the test passes if nothing throws.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void homeMenuOpensTheSpinScreenAndTheTaskBoard() {
        SlideMenuActivity menu = Robolectric.setupActivity(SlideMenuActivity.class);
        menu.onclick_spin(null);
        assertEquals(SpinActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.onclick_task(null);
        assertEquals(TodayTaskFragment.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesToHomeMenu() {
        Shared_Preferences.writeBoolean(RuntimeEnvironment.getApplication(), Shared_Preferences.islogin, true);
        assertEquals(SlideMenuActivity.class.getName(), start().getComponent().getClassName());
    }
}
