/*
 * Robolectric tests that launch MainActivity and call its public methods the way the game does,
 * then check what those calls leave behind: messages logged under the tags "Unity", "SDKAgent",
 * "Adjust" and "AppEventsLogger", toasts, dialogs, started activities and services, and the
 * vibrator's state. Each test starts from the activity that launch() built and resumed. logs()
 * reads one tag's messages in order. idle() runs work queued on the main looper, which toasts and
 * dialog answers need before they can be checked.
 */
package com.ralvaro.trucksimulator2019;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.ArrayList;
import java.util.List;

/** MainActivity launched as the program joins it, the game's calls made on it as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Built in launch() before every test; pausing or resuming it drives the activity's lifecycle
     * callbacks.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume, which already writes four
        // SDKAgent log entries, so later SDKAgent calls start at index 4.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Only the message text is kept, in logging order; Robolectric clears the log between tests,
     * so each test sees only its own entries.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Runs the tasks queued on the main looper; a toast or a dialog's callback posted there can't
     * be seen until this runs.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchStartsTheSdkAndMeasuresTheScreen() {
        assertTrue(activity.getApplication() instanceof GameApplication);
        assertTrue(activity.realWidth > 0 && activity.realHeight > 0);
        assertTrue(activity.screenWidth > 0 && activity.screenHeight > 0);
        // Finishing the lifecycle adds onPause and onDestroy; stopping writes nothing to the
        // SDKAgent log, as the expected list shows.
        controller.pause().stop().destroy();
        assertEquals(asList("setTaskActivedListener", "setAdListener", "onCreate", "onResume", "onPause", "onDestroy"),
                logs("SDKAgent"));
    }

    @Test
    public void interstitialReportsItsValue() {
        activity.ShowInterstitial("main", 1, 7);
        // The value given, 7, comes back unchanged in both the played and the closed message.
        assertEquals(asList("Global.VedioPlayedCallback: 7", "Global.InterstitialClosed: 7"), logs("Unity"));
    }

    @Test
    public void specialVideoReportsValueLessThousandWithToast() {
        activity.ShowSpecialInterstitial(false, "main", 0, 1003);
        idle();
        // Here 1003 is reported as 3 (1003 − 1000) when played and as 1003 when closed.
        assertEquals(asList("Global.VedioPlayedCallback: 3", "Global.InterstitialClosed: 1003"), logs("Unity"));
        assertEquals("video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftReportsItsValueAndALaterVideoItsOwn() {
        activity.ShowGift("main", 5);
        activity.ShowVideo("main");
        // The gift's 5 comes back as 5 and 2005; the video that follows has no value of its own
        // and reports 0 and 1000.
        assertEquals(asList("Global.VedioPlayedCallback: 5", "Global.InterstitialClosed: 2005",
                "Global.VedioPlayedCallback: 0", "Global.InterstitialClosed: 1000"), logs("Unity"));
    }

    @Test
    public void exitDialogAnswersYesAndNo() {
        // Each round opens a new dialog and clicks one button, Yes first and then No, so the
        // expected callbacks are 1 and then 0.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            activity.ShowExit();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
            idle();
        }
        assertEquals(asList("Global.ExitCallback: 1", "Global.ExitCallback: 0"), logs("Unity"));
    }

    @Test
    public void nativeAdIsScaledFromTheDesignSize() {
        // Design: half the real width, the real height, ads placed on a half-height grid (twice the size).
        float width = activity.realWidth, height = activity.realHeight;
        activity.ShowNative(0f, 90f, 30f, 40f, width / 2, height, height / 2, "main");
        // Index 4 is the first log after the four written at launch. In the expected call, 180, 60
        // and 80 are the design values 90, 30 and 40 doubled, and x also adds a quarter of the
        // real width.
        assertEquals("showNative(240, 180, " + (int) (60 + width / 4) + ", 80, main)", logs("SDKAgent").get(4));
    }

    @Test
    public void trackEventNeedsEveryValue() {
        activity.TrackEvent("finish", "5", "30");
        // The regex accepts both key orders, so the check doesn't depend on the map's iteration
        // order; a null value is expected to throw rather than be logged.
        assertTrue(logs("SDKAgent").get(4).matches("trackEvent\\(finish, \\{(coin=5, time=30|time=30, coin=5)}\\)"));
        assertThrows(NullPointerException.class, () -> activity.TrackEvent("finish", null, "30"));
    }

    @Test
    public void toastShowsTheText() {
        activity.UnityShowToast("hello");
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePageFallsBackToTheWebPage() {
        // With activity checking off, Robolectric records the started intent even though nothing
        // handles market: links.
        activity.ShowGoogleEvaluatePage();
        assertEquals("market://details?id=com.ralvaro.trucksimulator2019",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // From here startActivity throws ActivityNotFoundException for any intent that nothing
        // resolves. The market link therefore fails, and only the web page, resolved by the
        // browser entry registered below, can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.ralvaro.trucksimulator2019"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        activity.ShowGoogleEvaluatePage();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void adjustAndFacebookEventsAreSent() {
        activity.TrackAdjustEvent("abc123");
        activity.logAchievedLevelEvent("3");
        assertEquals(asList("trackEvent(abc123)"), logs("Adjust"));
        assertEquals(asList("logEvent(fb_mobile_level_achieved, Bundle[{fb_level=3}])"), logs("AppEventsLogger"));
    }

    @Test
    public void leavingStartsTheReminderWithTheTextsAndComingBackStopsIt() {
        activity.SetNotificationText("Truck", "Come back", "Miss you");
        // Pausing is what starts the reminder service, and it carries the three texts as extras.
        controller.pause();
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(PushNotification.class.getName(), intent.getComponent().getClassName());
        assertEquals("Truck", intent.getStringExtra(Debug.TitleKey));
        assertEquals("Come back", intent.getStringExtra(Debug.LeaveGameForLongTimeKey));
        assertEquals("Miss you", intent.getStringExtra(Debug.LeaveGameForOneDayKey));

        // Started from that intent, then restarted by the system with a null intent after its task
        // was removed, the service reads back the texts that it saved.
        ServiceController<PushNotification> service =
                Robolectric.buildService(PushNotification.class, intent).create().startCommand(0, 1);
        service.get().onTaskRemoved(null);
        service.destroy();
        restart();
        // The texts are read back as title, one-day text, then long-time text, which reverses the
        // order in which the last two were passed to SetNotificationText.
        assertTrue(logs(Debug.TAG).contains("restart service. feich params : 0 , Truck , Miss you , Come back"));

        // Resuming stops the service that pausing started.
        controller.resume();
        assertEquals(PushNotification.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private static void restart() {
        // A fresh instance started with no intent, as when the system restarts a killed service,
        // so it has only what was saved.
        PushNotification restarted = Robolectric.buildService(PushNotification.class).create().get();
        restarted.onStartCommand(null, 0, 2);
        restarted.onDestroy();
    }

    @Test
    public void restartWithNothingSavedGetsDefaults() {
        restart();
        // With no earlier start to save anything, the first field reads -1 and the texts read
        // null.
        assertTrue(logs(Debug.TAG).contains("restart service. feich params : -1 , null , null , null"));
    }

    @Test
    public void vibrateRunsForTheGivenTime() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // A one-shot call is expected as the pattern {0, 300}: no delay, then 300 ms. A repeat of
        // -1 means the pattern plays once; passing true gives repeat index 1.
        activity.Vibrate(300, false);
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
        assertArrayEquals(new long[] {0L, 300L}, vibrator.getPattern());
        assertEquals(-1, vibrator.getRepeat());
        activity.Vibrate(300, true);
        assertEquals(1, vibrator.getRepeat());
    }
}
