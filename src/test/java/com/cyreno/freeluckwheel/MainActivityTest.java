package com.cyreno.freeluckwheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent start() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void newUserGoesToSignUp() {
        assertEquals(SignupActivity.class.getName(), start().getComponent().getClassName());
    }

    @Test
    public void loggedInUserGoesToHomeMenu() {
        Shared_Preferences.writeBoolean(RuntimeEnvironment.getApplication(), Shared_Preferences.islogin, true);
        assertEquals(SlideMenuActivity.class.getName(), start().getComponent().getClassName());
    }
}
