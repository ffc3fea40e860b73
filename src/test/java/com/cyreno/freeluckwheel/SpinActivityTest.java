/*
 * Tests the spin screen with figures from the in-process server. It covers the counters shown at
 * start, one spin that shows an ad and credits a prize, and the end of the day when no spins
 * remain. It also covers the install offer, which blocks spinning until an installed app is
 * credited, and then only once. Server fields such as spins, impressions and clicks are set before
 * the screen opens, because the screen reads its figures when it starts.
 */
package com.cyreno.freeluckwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.Duration;

public class SpinActivityTest extends AppTest {

    /**
     * Every label is read as a string, so tests compare the exact formatting, such as "Spin : 10".
     */
    private String text(SpinActivity spin, int id) {
        return ((TextView) spin.findViewById(id)).getText().toString();
    }

    @Test
    public void figuresComeFromTheServer() throws Exception {
        SpinActivity spin = openFromHomeMenu(SpinActivity.class).get();
        // The labels fill in only when the first server reply arrives, so this waits for it.
        waitFor(() -> text(spin, R.id.lblTotal).equals("Spin : 10"));
        assertEquals("Complete : 0", text(spin, R.id.lblComplete));
        assertEquals("0", text(spin, R.id.lblCoins));
        // With the server's default counts the install button stays hidden; installTaskUser zeroes
        // impressions and clicks to make it appear.
        assertEquals(View.GONE, spin.findViewById(R.id.btninstall).getVisibility());
    }

    @Test
    public void aSpinShowsAnAdAndEarnsThePrize() throws Exception {
        SpinActivity spin = openFromHomeMenu(SpinActivity.class).get();
        waitFor(() -> text(spin, R.id.lblTotal).equals("Spin : 10"));
        spinAndCloseTheAd(spin);
        waitForToast("Bonus Add Successfully");
        waitFor(() -> text(spin, R.id.lblComplete).equals("Complete : 1"));
        // At most four dispatcher threads means the spin started no second request queue.
        assertTrue(volleyThreads() <= 4);
        // BigDecimal compares the shown text by value, so "0.10" and "0.1" both fall within 0.01
        // to 0.10.
        BigDecimal prize = new BigDecimal(text(spin, R.id.lblCoins));
        assertTrue(prize.compareTo(new BigDecimal("0.01")) >= 0 && prize.compareTo(new BigDecimal("0.10")) <= 0);
        // One second into the cool-down, the arrow is disabled and the timer shows a single-digit
        // second count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(spin.findViewById(R.id.spinArrow).isClickable());
        assertTrue(text(spin, R.id.timer).matches("00:0\\d"));
        // Ten more seconds end the cool-down: the arrow is clickable again and the timer text is
        // cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(spin.findViewById(R.id.spinArrow).isClickable());
        assertEquals("", text(spin, R.id.timer));
    }

    private void spinAndCloseTheAd(SpinActivity spin) throws InterruptedException {
        spin.findViewById(R.id.spinArrow).performClick();
        waitFor(() -> {
            // Each pass advances the looper clock by 100 ms so posted delayed work runs, until a
            // dialog other than the progress dialog is the latest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        });
        ShadowDialog.getLatestDialog().dismiss(); // the ad
    }

    @Test
    public void noSpinsLeftEndsTheDay() throws Exception {
        // Set before the screen opens, so its first reply already reports no spins.
        server.spins = 0;
        SpinActivity spin = openFromHomeMenu(SpinActivity.class).get();
        waitFor(() -> text(spin, R.id.lblTotal).equals("Spin : 0"));
        // A spin with none left still goes through the ad; the toast then ends the day and the
        // completed count stays 0.
        spinAndCloseTheAd(spin);
        waitForToast("Your Today Task Completed");
        assertEquals("Complete : 0", text(spin, R.id.lblComplete));
    }

    private SpinActivity installTaskUser() throws InterruptedException {
        // With zero impressions and zero clicks, the screen offers the install task.
        server.impressions = 0;
        server.clicks = 0;
        SpinActivity spin = openFromHomeMenu(SpinActivity.class).get();
        waitFor(() -> spin.findViewById(R.id.btninstall).getVisibility() == View.VISIBLE);
        return spin;
    }

    @Test
    public void theInstallTaskBlocksSpinning() throws Exception {
        SpinActivity spin = installTaskUser();
        spin.findViewById(R.id.spinArrow).performClick();
        // The refusal comes from the click itself, with the toast there at once and no wheel
        // animation started.
        assertEquals("Please First Complete Install Task", ShadowToast.getTextOfLatestToast());
        assertNull(spin.findViewById(R.id.spinnWheel).getAnimation());
    }

    private void openOffer(SpinActivity spin) throws InterruptedException {
        // Opening the offer loads its image, and the wait ends once the ImageView has a drawable.
        spin.findViewById(R.id.btninstall).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((ImageView) spin.findViewById(R.id.imgad)).getDrawable() != null;
        });
        assertEquals(View.VISIBLE, spin.findViewById(R.id.rlmyads).getVisibility());
        // Clicking the image starts the offer's store page, which the caller reads next.
        spin.findViewById(R.id.imgad).performClick();
    }

    @Test
    public void anInstalledOfferIsCreditedOnClose() throws Exception {
        SpinActivity spin = installTaskUser();
        openOffer(spin);
        Intent store = shadowOf(spin).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.offer.notes", store.getDataString());

        // The package is installed only after the store intent, so closing the offer is what finds
        // it and asks for the credit.
        install("com.example.offer.notes", null);
        spin.onclick_close(null);
        waitForToast("Successfully Get Credit...");
        // The credit appears as the new coin balance, with two decimals.
        assertEquals("0.50", text(spin, R.id.lblCoins));
        assertEquals(View.GONE, spin.findViewById(R.id.btninstall).getVisibility());
        // The offer panel hides only after a further second has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, spin.findViewById(R.id.rlmyads).getVisibility());
    }

    @Test
    public void anOfferInstalledOrCreditedAlreadyIsSaidSo() throws Exception {
        SpinActivity first = installTaskUser();
        // This second screen makes no new sign-up and shares the stored user, so both screens
        // offer the same app.
        SpinActivity second = Robolectric.buildActivity(SpinActivity.class).setup().get();
        waitFor(() -> second.findViewById(R.id.btninstall).getVisibility() == View.VISIBLE);
        openOffer(first);
        openOffer(second);
        install("com.example.offer.notes", null);
        // Once the package is installed, clicking the offer again is refused on the spot.
        second.findViewById(R.id.imgad).performClick();
        assertEquals("Alreday Installed this App", ShadowToast.getTextOfLatestToast());

        // Back on the first screen claims the credit; Back on the second then asks for the same
        // app and is told it was already credited.
        first.onBackPressed();
        waitForToast("Successfully Get Credit...");
        second.onBackPressed();
        waitForToast("You already get credit for this app.");
    }
}
