/*
 * Base for the Robolectric tests. Before each test it starts a new in-process BackendServer,
 * points Utils.HOST_URL at it, gives the device a phone id, an ANDROID_ID and READ_PHONE_STATE,
 * and afterwards stops the server. Its helpers drive real screens: fillSignUp and signUp go
 * through SignupActivity, and openFromHomeMenu continues through the home menu. While Volley's
 * threads fetch replies, waitFor keeps pumping the main looper so the listeners run on the test
 * thread.
 */
package com.cyreno.freeluckwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.android.volley.NetworkDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Runs the stand-in server in-process and gives the device the parts a phone has. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A field initializer gives each test instance its own server; a subclass test may stop it and
     * assign another.
     */
    protected BackendServer server = new BackendServer();
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The value that start returns becomes the port in the URL that every later request is
        // built from.
        Utils.HOST_URL = "http://localhost:" + server.start(0) + "/";
        // Sign-up stores this id as imei_id, as SignupActivityTest checks.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // Granted so the app may read the device id in every test, unless a test changes the phone
        // shadow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, as the server's answers arrive, until the condition holds (10 s at most). */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10000 ms; each pass first runs whatever Volley has posted to
        // the main looper, so response listeners fire before the check.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // One more check after the deadline lets a condition that became true during the last
        // sleep still pass; otherwise the failure reads "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Volley's network threads alive now: one request queue has four. */
    protected static long volleyThreads() {
        // Counts live NetworkDispatcher threads across the whole JVM, not just this app, so a
        // second request queue anywhere raises the number.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    protected void waitForToast(String text) throws InterruptedException {
        // Only the newest toast counts; an earlier toast with the same text does not end the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Each argument fills one field, and the referral code goes into the field whose id is
     * txtconfirmpwd.
     */
    protected SignupActivity fillSignUp(String name, String mobile, String password, String referral) {
        // setupActivity runs create, start and resume, so the fields exist before they are filled.
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        ((EditText) signup.findViewById(R.id.txtemail)).setText(name);
        ((EditText) signup.findViewById(R.id.txtmobile)).setText(mobile);
        ((EditText) signup.findViewById(R.id.txtpwd)).setText(password);
        ((EditText) signup.findViewById(R.id.txtconfirmpwd)).setText(referral);
        return signup;
    }

    /** Installs a package, as the host does, with its file at sourceDir. */
    protected void install(String packageName, String sourceDir) {
        // Only the package name and the two source paths are set; once this is registered with the
        // package manager shadow, the app sees the package as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = sourceDir;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Signs up through SignupActivity and waits for the activity it opens. */
    protected Intent signUp(String mobile, String referral) throws InterruptedException {
        SignupActivity signup = fillSignUp("Asha", mobile, "secret", referral);
        signup.onclick_register(null);
        // peek leaves the intent in place, so the following get can still return it.
        waitFor(() -> shadowOf(signup).peekNextStartedActivity() != null);
        return shadowOf(signup).getNextStartedActivity();
    }

    /** Signs a user up, then opens the spin screen or the task board from the home menu. */
    protected <T extends Activity> ActivityController<T> openFromHomeMenu(Class<T> screen) throws InterruptedException {
        // Every call signs up the same mobile number with the server's own referral code, so a
        // second call in one test would hit an already registered number.
        signUp("9800000001", server.referralCode);
        SlideMenuActivity menu = Robolectric.setupActivity(SlideMenuActivity.class);
        if (screen == SpinActivity.class) {
            menu.onclick_spin(null);
        } else {
            menu.onclick_task(null);
        }
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Fails fast if the menu opened a different screen, then starts the expected screen with
        // the menu's own intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
