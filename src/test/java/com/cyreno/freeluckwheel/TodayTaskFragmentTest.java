package com.cyreno.freeluckwheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreno.freeluckwheel.fragment.TodayTaskFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

public class TodayTaskFragmentTest extends AppTest {

    private String text(TodayTaskFragment board, int id) {
        return ((TextView) board.findViewById(id)).getText().toString();
    }

    private ActivityController<TodayTaskFragment> controller;

    private TodayTaskFragment openBoard() throws InterruptedException {
        controller = openFromHomeMenu(TodayTaskFragment.class);
        waitFor(() -> !text(controller.get(), R.id.lblimpression).isEmpty());
        return controller.get();
    }

    /** Installs an app with a launcher activity, its file of the given size. */
    private void installLauncherApp(String packageName, long size) throws Exception {
        File apk = File.createTempFile(packageName, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(size);
        }
        install(packageName, apk.getPath());
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    /** Taps the task button, waits for the interstitial it shows and taps the ad. */
    private void tapTaskAndTheAd(TodayTaskFragment board) throws InterruptedException {
        board.findViewById(R.id.btnlogin).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == Dialog.class);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void figuresComeFromTheServer() throws Exception {
        TodayTaskFragment board = openBoard();
        assertEquals("2", text(board, R.id.lblimpression));
        assertEquals("2", text(board, R.id.lblremainimpression));
        assertEquals("0", text(board, R.id.txtImressCompleteValue));
        assertEquals("0.02", text(board, R.id.txtImpresCoin));
        assertEquals("2", text(board, R.id.lblclcik));
        assertEquals("0.05", text(board, R.id.txtClikCoin));
        assertEquals("1", text(board, R.id.lblinstall));
        assertEquals("1", text(board, R.id.lblremaininstall));
        assertEquals("0.50", text(board, R.id.txtDownCoin));
    }

    @Test
    public void impressionTaskIsCreditedAfterItsWait() throws Exception {
        TodayTaskFragment board = openBoard();
        board.findViewById(R.id.btnlogin).performClick();
        Intent next = shadowOf(board).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), next.getComponent().getClassName());

        TaskActivity task = Robolectric.buildActivity(TaskActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(server.timer1 - 100));
        assertFalse(task.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitForToast("Your Task Completed Successfully !");
        assertTrue(task.isFinishing());
        controller.pause().resume();
        waitFor(() -> text(board, R.id.txtImressCompleteValue).equals("1"));
    }

    @Test
    public void clickTaskIsCreditedAfterTheServersTimer() throws Exception {
        server.impressions = 0;
        server.timer = 300;
        TodayTaskFragment board = openBoard();
        tapTaskAndTheAd(board);
        waitForToast("Your Task Completed Successfully !");
        waitFor(() -> text(board, R.id.txtClikCompleteValue).equals("1"));
        assertTrue(volleyThreads() <= 4);
    }

    /** A user whose task is the install task opens the board and taps the ad. */
    private TodayTaskFragment installTaskAdTapped() throws InterruptedException {
        server.impressions = 0;
        server.clicks = 0;
        TodayTaskFragment board = openBoard();
        tapTaskAndTheAd(board);
        return board;
    }

    @Test
    public void aBigEnoughNewAppCompletesTheInstallTask() throws Exception {
        TodayTaskFragment board = installTaskAdTapped();
        installLauncherApp("com.example.big", 1000L << 20); // 1000 MB, "1,000" when written with its grouping comma
        controller.pause().resume();
        assertEquals("App install Done", ShadowToast.getTextOfLatestToast());
        waitForToast("Your Task Completed Successfully !");
        waitFor(() -> text(board, R.id.txtDownCompleteValue).equals("1"));
    }

    @Test
    public void noNewAppOrATooSmallOneIsRefused() throws Exception {
        TodayTaskFragment board = installTaskAdTapped();
        controller.pause().resume();
        assertEquals("Your Task Rejected", ShadowToast.getTextOfLatestToast());

        tapTaskAndTheAd(board);
        installLauncherApp("com.example.small", 3L << 20);
        controller.pause().resume();
        assertEquals("Not Valid App install", ShadowToast.getTextOfLatestToast());

        tapTaskAndTheAd(board);
        installLauncherApp("com.example.tiny", 500L << 10); // 500 kB, less than 5 MB
        controller.pause().resume();
        assertEquals("Not Valid App install", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAllTasksDoneTheButtonSaysSo() throws Exception {
        server.impressions = server.clicks = server.installs = 0;
        openBoard().findViewById(R.id.btnlogin).performClick();
        assertEquals("Your Today Task Completed", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowDialog.getLatestDialog().getClass() == Dialog.class);
    }

    @Test
    public void anOlderVersionIsOfferedTheUpdate() throws Exception {
        openBoard();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        server.latestVersion = "1.1";
        Robolectric.setupActivity(TodayTaskFragment.class);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("New Update Available", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
    }

    @Test
    public void backClosesTheBoard() {
        TodayTaskFragment board = Robolectric.setupActivity(TodayTaskFragment.class);
        board.onclick_back(null);
        assertTrue(board.isFinishing());
    }
}
