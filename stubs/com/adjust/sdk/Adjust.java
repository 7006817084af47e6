// Stand-in for Adjust, an attribution service that needs its servers and an app token: it logs
// the token of each event under the tag "Adjust".
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent(" + event.token + ")");
    }
}
