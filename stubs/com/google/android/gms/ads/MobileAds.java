// Stand-in for Google Mobile Ads, an ad service that needs its servers and an app key: it logs
// the app id it is given under the tag "MobileAds".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String appId) {
        Log.i("MobileAds", "initialize(" + appId + ")");
    }
}
