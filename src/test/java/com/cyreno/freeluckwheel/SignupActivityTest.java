/*
 * Drives SignupActivity against the in-process server. It covers a full sign-up followed by a
 * referred one, a phone that gives no device id, and server answers that lack their fields. It
 * also covers field validation, server refusals, no network and the login link. Each test checks
 * what the user would see or what stays behind: the started screen, the stored preferences, the
 * latest toast or the dialog state.
 */
package com.cyreno.freeluckwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

public class SignupActivityTest extends AppTest {

    /**
     * The null default makes a key that was never written read as null rather than empty.
     */
    private String stored(String key) {
        return Shared_Preferences.readString(app, key, null);
    }

    @Test
    public void signUpStoresTheUserAndOpensTheHomeMenu() throws Exception {
        assertEquals(SlideMenuActivity.class.getName(), signUp("9800000001", server.referralCode).getComponent().getClassName());
        assertTrue(Shared_Preferences.readBoolean(app, Shared_Preferences.islogin, false));
        // The server numbers users from 1 in sign-up order, as the second sign-up getting "2"
        // shows.
        assertEquals("1", stored(Shared_Preferences.user_id));
        assertEquals("9800000001", stored(Shared_Preferences.Mobile_No));
        assertEquals("Asha", stored(Shared_Preferences.username));
        assertEquals(server.referralCode, stored(Shared_Preferences.referral_id));
        // This equals the device id AppTest gave the phone, so sign-up stores the telephony device
        // id.
        assertEquals("356938035643809", stored(Shared_Preferences.imei_id));
        assertEquals(server.interstitial, stored(Shared_Preferences.interstrial_id));
        assertEquals("5", stored(Shared_Preferences.max_install));

        // A second user joins with the first user's referral key.
        String key = stored(Shared_Preferences.my_referral);
        // The first user's my_referral is accepted as a referral code, and the second sign-up
        // overwrites the stored user.
        assertEquals(SlideMenuActivity.class.getName(), signUp("9800000002", key).getComponent().getClassName());
        assertEquals("2", stored(Shared_Preferences.user_id));
        assertEquals(key, stored(Shared_Preferences.referral_id));
    }

    @Test
    public void aPhoneWithoutADeviceIdStillSignsUp() throws Exception {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId(null);
        assertEquals(SlideMenuActivity.class.getName(), signUp("9800000001", server.referralCode).getComponent().getClassName());
        // A null device id is stored as the empty string.
        assertEquals("", stored(Shared_Preferences.imei_id));

        phone.setReadPhoneStatePermission(false); // newer Android refuses the device id
        // Sign-up must still succeed when reading the device id is refused.
        assertEquals(SlideMenuActivity.class.getName(), signUp("9800000002", server.referralCode).getComponent().getClassName());
    }

    @Test
    public void anAnswerWithoutItsFieldsEndsTheWait() throws Exception {
        // Each pass breaks one endpoint by having a new server answer it with an empty map, and
        // expects the same failure toast.
        for (String broken : new String[] {"referral", "register", "ads"}) {
            server.stop();
            server = new BackendServer() {
                @Override
                protected Map<String, Object> answer(String endpoint, Map<String, String> p, String host) throws Exception {
                    // The loop variable is captured per pass, so each server breaks only its own
                    // endpoint and answers the rest normally.
                    return endpoint.equals(broken) ? new HashMap<>() : super.answer(endpoint, p, host);
                }
            };
            Utils.HOST_URL = "http://localhost:" + server.start(0) + "/";
            // Cleared so a toast from the previous pass cannot satisfy this pass's wait.
            ShadowToast.reset();
            fillSignUp("Asha", "9800000001", "secret", server.referralCode).onclick_register(null);
            waitForToast("Try Again...");
            // After the failure, the progress dialog must be closed and the user must not count as
            // logged in.
            assertFalse(broken, ShadowDialog.getLatestDialog().isShowing());
            assertFalse(Shared_Preferences.readBoolean(app, Shared_Preferences.islogin, false));
        }
    }

    @Test
    public void onlyTheFirstEmptyFieldGetsItsError() {
        // The name is filled and the mobile is only a space, which counts as empty, so mobile gets
        // the error and validation stops before the empty password.
        SignupActivity signup = fillSignUp("Asha", " ", "", "");
        signup.onclick_register(null);
        assertEquals("Please Enter Mobile number", ((EditText) signup.findViewById(R.id.txtmobile)).getError().toString());
        assertNull(((EditText) signup.findViewById(R.id.txtpwd)).getError());
    }

    @Test
    public void refusalsEndInTheirToasts() throws Exception {
        // An unknown referral code comes first, then a second sign-up with an already registered
        // mobile; each refusal ends in its own toast.
        fillSignUp("Asha", "9800000001", "secret", "NOSUCHCODE").onclick_register(null);
        waitForToast("Enter Valid Referral Code");

        signUp("9800000001", server.referralCode);
        fillSignUp("Ravi", "9800000001", "secret", server.referralCode).onclick_register(null);
        waitForToast("This mobile number is already registered");
    }

    @Test
    public void noNetworkSaysSo() throws Exception {
        // With no active network NetworkCheck reports offline, and sign-up must answer with a
        // toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fillSignUp("Asha", "9800000001", "secret", server.referralCode).onclick_register(null);
        waitForToast("Check Your Internet Connection");
    }

    @Test
    public void loginOpensTheStart() {
        SignupActivity signup = fillSignUp("", "", "", "");
        signup.onclick_login(null);
        // The login link leads back to MainActivity, which then routes by the islogin flag.
        assertEquals(MainActivity.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
    }
}
