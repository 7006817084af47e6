// Stand-in for Facebook's app events, which need Facebook's servers and an app id: it logs each
// event and its parameters under the tag "AppEventsLogger".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", "logEvent(" + eventName + ", " + parameters + ")");
    }
}
