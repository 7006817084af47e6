/*
 * Hosts the Unity player and bridges Unity script calls to the ad, analytics and store SDKs,
 * reporting results to the Unity object named Global through UnityPlayer.UnitySendMessage. Show
 * methods store a caller value in _customVal, offset by 1000 for videos and 2000 for gifts, and
 * the shared ad listener strips the offset when a reward arrives. onCreate measures the screen
 * once, and ShowNative later uses those sizes to place native ads. On pause the activity starts
 * PushNotification with the texts last given to SetNotificationText, and on resume it stops it.
 */
package com.ralvaro.trucksimulator2019;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import io.ralvaro.sdk.AdListener;
import io.ralvaro.sdk.ExitListener;
import io.ralvaro.sdk.SDKAgent;
import io.ralvaro.sdk.TaskActiveListener;
import io.ralvaro.sdk.ads.model.AdBase;

import java.util.concurrent.ConcurrentHashMap;

public class MainActivity extends UnityPlayerActivity{

    /**
     * Value echoed back to Unity with ad callbacks, starting at -1. It is kept across shows, so a
     * show method that does not set it reports whatever the last one stored.
     */
    int _customVal = -1;
    /**
     * Notification title and texts handed to PushNotification on each pause; these defaults hold
     * until SetNotificationText replaces them.
     */
    String mTitle = "测试";
    String mLeaveGameForLongTime = "Leval Game Long Time";
    String mLeaveGameForOneDay = "Leval Game One Day";
    /**
     * Window size in pixels, which may leave out system bars; realWidth and realHeight hold the
     * full display size on API 17 and later.
     */
    int screenWidth, screenHeight;
    int realWidth, realHeight;

    /* -----------通用代码 ----------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Initialises the Google Mobile Ads SDK with this app id.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The task-activation reward hook is registered empty, so coins reported there are
        // ignored.
        SDKAgent.setTaskActivedListener(new TaskActiveListener() {
            @Override
            public void onReward(Context context, int coins) {
            }
        });

        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onRewarded(AdBase adBase) {
                Log.d("motor", "java:onRewarded:" + adBase.type);
                // The gift tag is checked first: ShowGift stores customVal + 2000, so a customVal
                // of 5 is stored as 2005 and Unity receives "5".
                if (_customVal >= 2000) {
                    Debug.Log("UnityADAndroid--------------GiftPlayedCallback");
                    UnityPlayer.UnitySendMessage("Global", "VedioPlayedCallback", "" + (_customVal - 2000)); // Gift
                } else if ("video".equals(adBase.type)) {
                    // Reached when the ad reports type "video" and no gift tag is set; the 1000
                    // video offset is removed before sending.
                    Debug.Log("UnityADAndroid--------------VedioPlayedCallback");
                    MainActivity.ShowToast("video");
                    UnityPlayer.UnitySendMessage("Global", "VedioPlayedCallback", "" + (_customVal - 1000)); // Video
                } else {
                    Debug.Log("UnityADAndroid--------------InterstitialPlayedCallback");
                    // Any other reward type sends the stored value unchanged, as set by
                    // ShowInterstitial or ShowSpecialInterstitial.
                    UnityPlayer.UnitySendMessage("Global", "VedioPlayedCallback", "" + _customVal); // Interstitial
                }
            }

            @Override
            public void onAdClosed(AdBase adBase) {
                Log.d("motor", "java:onAdClosed");
                // Every ad close, gifts and videos included, reports the same stored value under
                // InterstitialClosed.
                UnityPlayer.UnitySendMessage("Global", "InterstitialClosed", "" + _customVal);
            }

            // Errors, missing ads and load successes send nothing to Unity, so the game gets no
            // callback in those cases.
            @Override
            public void onAdError(AdBase adBase, String s, Exception e) {
            }

            @Override
            public void onAdNoFound(AdBase adBase) {
            }

            @Override
            public void onAdLoadSucceeded(AdBase adBase) {
            }
        });

        // Lifecycle forwarding to the SDK starts only after both listeners are in place.
        SDKAgent.onCreate(this);

        // getRealMetrics exists from API 17 and reports the whole display without subtracting
        // window decor; older devices fall back to the window metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Context context = this.getApplicationContext();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            display.getRealMetrics(dm);
            realWidth = dm.widthPixels;
            realHeight = dm.heightPixels;
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            realWidth = dm.widthPixels;
            realHeight = dm.heightPixels;
        }

        // In this class, screenWidth and screenHeight only feed a log line in ShowNative.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKAgent.onResume(this);
        // Back in the game: the reminder service stops, and its tick thread with it.
        stopService(new Intent(this, PushNotification.class));
    }

    @Override
    protected void onPause() {
        SDKAgent.onPause(this);
        // Leaving the game: the reminder service counts the time away with the texts set last.
        startService(new Intent(this, PushNotification.class)
                .putExtra(Debug.TitleKey, mTitle)
                .putExtra(Debug.LeaveGameForLongTimeKey, mLeaveGameForLongTime)
                .putExtra(Debug.LeaveGameForOneDayKey, mLeaveGameForOneDay));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SDKAgent.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /* -----------广告代码 ----------- */
    // 普通插屏
    public void ShowInterstitial(){
        Debug.Log("UnityADAndroid--------------ShowInterstitial1");
        // Uses the fixed placement "main" and leaves _customVal as it was, so a later reward or
        // close reports the previous value.
        SDKAgent.showInterstitial("main");
    }
    // 特殊需求插屏
    public void ShowInterstitial(String strActivPoint, int nType, int customVal) {
        Debug.Log("UnityADAndroid--------------ShowInterstitial2");
        // Stored as is, so a reward sends it unchanged unless it is 2000 or more, which the
        // listener reads as a gift.
        _customVal = customVal;
        SDKAgent.showInterstitial(strActivPoint, nType);
    }
    public void ShowInterstitial(String strActivPoint, int nType) {
        SDKAgent.showInterstitial(strActivPoint, nType);
    }
    public void ShowSpecialInterstitial(boolean isInterstitialOrVideo, String strActivPoint, int nType, int customVal) {
        _customVal = customVal;
        // Maps the flag to the SDK's type code: 1 for true, 2 for false.
        int adType = isInterstitialOrVideo ? 1 : 2;
        SDKAgent.showInterstitial(true, adType, strActivPoint);
    }
    public void ShowBanner(int nType, String strActivPoint) {
        Debug.Log("ExampleStudio--------------ShowBanner");
        Log.d("ShowBanner","ShowBanner");
        SDKAgent.showBanner(this, nType);
    }
    public void HideBanner() {
        SDKAgent.hideBanner(this);
    }
    // 调用后会回调 VedioPlayedCallback
    public void ShowVideo(String strActivPoint) {
        // A video with no value of its own: the reward reports "0", not a gift's or an older value.
        _customVal = 1000;
        SDKAgent.showVideo(strActivPoint);
    }
    public boolean HasVideo(String strActivPoint) {
        return SDKAgent.hasVideo(strActivPoint);
    }
    public void ShowMore(String strActivPoint) {
        SDKAgent.showMore();
    }
    public boolean HasMore(String strActivPoint) {
        return SDKAgent.hasMore();
    }
    // 按设计尺寸与真实屏幕的比例换算原生广告的位置和大小
    public void ShowNative(float d0, float designWidth, float designX, float designY, float mw, float mh, float mb, String optional) {
        float grid_w = mw/mh*realHeight;
        float grid_x = (realWidth-grid_w)/2.0F;
        float dd = mb/realHeight;
        float xInGrid = designX/dd;
        float x, y, w, h;

        y = designY/dd;
        x = xInGrid+grid_x;
        w = designWidth/dd;
        // Height is always four thirds of the width, a 3:4 upright box.
        h = w/3.0F*4.0F;
        Debug.Log("@@##"+xInGrid+":"+grid_x);
        Debug.Log("@#"+h+":"+w+":"+x+":"+y);

        Debug.Log("@@##"+screenWidth+":"+screenHeight);
        // The SDK takes height before width, then x and y; the int casts drop fractions toward
        // zero, so 359.9 becomes 359.
        SDKAgent.showNative(this, (int)h, (int)w, (int)x, (int)y, optional);
    }
    public boolean HasNative(String strActivPoint) {
        return SDKAgent.hasNative(strActivPoint);
    }
    public void HideNative() {
        SDKAgent.hideNative(this);
        Debug.Log("关闭原生广告");
    }
    public boolean HasInterstitialGift(String strActivPoint) {
        return SDKAgent.hasInterstitialGift(strActivPoint);
    }
    public boolean HasInterstitial(String strActivPoint) {
        return SDKAgent.hasInterstitial(strActivPoint);
    }

    // 显示退出界面
    public void ShowExit() {
        // Unity's ExitCallback receives "1" when the player confirms leaving and "0" when they
        // decline; this method does not finish the activity itself.
        SDKAgent.showExit(this, new ExitListener() {
            @Override
            public void onExit() {
                UnityPlayer.UnitySendMessage("Global", "ExitCallback", "1");
            }

            @Override
            public void onNo() {
                UnityPlayer.UnitySendMessage("Global", "ExitCallback", "0");
            }
        });
    }

    // 设置等级: 传递当前关卡
    public void SetLevel(int lvl) {
        SDKAgent.setLevel(lvl);
    }

    // adjust: 传入adjust事件的token
    public void TrackAdjustEvent(String strToken) {
        // Each call sends one Adjust event with the given token and no extra parameters.
        Adjust.trackEvent(new AdjustEvent(strToken));
    }

    public boolean CheckCtrl(String strKey) {
        return SDKAgent.getCheckCtrl(strKey);
    }


    // 显示礼包
    public void ShowGift(String strActivPoint, int customVal) {
        // The 2000 offset routes the next reward to the gift branch; a negative customVal such as
        // -1 gives 1999 and falls to the other branches instead.
        _customVal = customVal+2000;
        SDKAgent.showInterstitialGift(strActivPoint);
    }

    // 打点
    public void logAchievedLevelEvent(String iLevel) {
        Bundle params = new Bundle();
        params.putString("fb_level", iLevel);
        // Logs Facebook's standard level-achieved event with the level passed as a string
        // parameter.
        AppEventsLogger.newLogger(getApplicationContext()).logEvent("fb_mobile_level_achieved", params);
    }

    public void TrackEvent(String event, String coin, String time) {
        // ConcurrentHashMap rejects null, so a null coin or time throws NullPointerException
        // before the event is sent.
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("coin", coin);
        params.put("time", time);
        SDKAgent.trackEvent(event, params);
    }

    // 安卓上面的扩展接口
    // 设置标题和文字
    public void SetNotificationText(String title, String oneHourText, String oneDayText) {
        // Only stored here; the service sees new texts at the next pause, and oneHourText is the
        // one shown after 45 minutes away.
        mTitle = title;
        mLeaveGameForLongTime = oneHourText;
        mLeaveGameForOneDay = oneDayText;
    }

    public static void ShowToast(final String content){
        // Static so Unity can call it through the class; the toast is posted to the UI thread
        // because the caller may be on Unity's own thread, and it uses whichever activity
        // UnityPlayer holds as current.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UnityPlayer.currentActivity, content, Toast.LENGTH_LONG).show();
            }
        });
    }

    // 跳转商店评价
    public void ShowGoogleEvaluatePage() {
        String packname = getPackageName();
        try {
            // Opens the store app first; if no app handles market links, the web page for the same
            // package opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packname)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packname)));
        }
    }

    public void UnityShowToast(String text) {
        MainActivity.ShowToast(text);
    }

    public void SetHomeInterstitial(boolean show) {
        SDKAgent.setHomeShowInterstitial(show);
    }

    /**
     * Repeat index 1 restarts the pattern at its vibrate step, so it keeps going, while -1 plays
     * it once.
     */
    private static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).
                vibrate(pattern, isRepeat ? 1 : -1);
    }

    public void Vibrate(int milliseconds, boolean isRepeat) {
        // No delay, then vibrate for the given time; the int widens to long, so 300 gives {0,
        // 300}.
        long[] pattern = {0L, milliseconds};
        Vibrate(this, pattern, isRepeat);
    }

    public boolean HasBanner() {
        // Always reports a banner as available, without asking the SDK.
        return true;
    }
}
