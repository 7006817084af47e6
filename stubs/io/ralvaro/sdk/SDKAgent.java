// Stand-in for the maker's ad SDK, an ad service that is not rebuilt here. Each call is logged under
// the tag "SDKAgent" with its arguments. Every ad is always ready and plays through at once: a show
// calls the AdListener's onRewarded, then onAdClosed. No remote switch is on.
package io.ralvaro.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import java.util.Map;

import io.ralvaro.sdk.ads.model.AdBase;

public class SDKAgent {

    private static AdListener adListener;
    private static TaskActiveListener taskActiveListener;

    private static void log(String call) {
        Log.i("SDKAgent", call);
    }

    private static void play(String type) {
        // A new string each time, as a type read from an SDK's ad config would be.
        AdBase ad = new AdBase(new String(type));
        if (adListener != null) {
            adListener.onRewarded(ad);
            adListener.onAdClosed(ad);
        }
    }

    public static void setAdListener(AdListener listener) {
        log("setAdListener");
        adListener = listener;
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        log("setTaskActivedListener");
        taskActiveListener = listener;
    }

    public static void onCreate(Activity activity) {
        log("onCreate");
    }

    public static void onResume(Activity activity) {
        log("onResume");
    }

    public static void onPause(Activity activity) {
        log("onPause");
    }

    public static void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public static void showInterstitial(String point) {
        log("showInterstitial(" + point + ")");
        play("interstitial");
    }

    public static void showInterstitial(String point, int type) {
        log("showInterstitial(" + point + ", " + type + ")");
        play("interstitial");
    }

    /** Type 2 is a video, any other an interstitial. */
    public static void showInterstitial(boolean special, int type, String point) {
        log("showInterstitial(" + special + ", " + type + ", " + point + ")");
        play(type == 2 ? "video" : "interstitial");
    }

    public static void showInterstitialGift(String point) {
        log("showInterstitialGift(" + point + ")");
        play("interstitial");
    }

    public static void showVideo(String point) {
        log("showVideo(" + point + ")");
        play("video");
    }

    public static void showBanner(Activity activity, int type) {
        log("showBanner(" + type + ")");
    }

    public static void hideBanner(Activity activity) {
        log("hideBanner");
    }

    public static void showNative(Activity activity, int height, int width, int x, int y, String optional) {
        log("showNative(" + height + ", " + width + ", " + x + ", " + y + ", " + optional + ")");
    }

    public static void hideNative(Activity activity) {
        log("hideNative");
    }

    public static void showMore() {
        log("showMore");
    }

    public static boolean hasVideo(String point) {
        return true;
    }

    public static boolean hasMore() {
        return true;
    }

    public static boolean hasNative(String point) {
        return true;
    }

    public static boolean hasInterstitial(String point) {
        return true;
    }

    public static boolean hasInterstitialGift(String point) {
        return true;
    }

    public static boolean getCheckCtrl(String key) {
        log("getCheckCtrl(" + key + ")");
        return false;
    }

    public static void showExit(Activity activity, final ExitListener listener) {
        log("showExit");
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton("Yes", (dialog, which) -> listener.onExit())
                .setNegativeButton("No", (dialog, which) -> listener.onNo())
                .show();
    }

    public static void setLevel(int level) {
        log("setLevel(" + level + ")");
    }

    public static void setHomeShowInterstitial(boolean show) {
        log("setHomeShowInterstitial(" + show + ")");
    }

    public static void trackEvent(String event, Map<String, String> params) {
        log("trackEvent(" + event + ", " + params + ")");
    }
}
