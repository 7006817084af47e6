// Stand-in for the Unity engine's player: a message sent to the game's C# objects is logged under
// the tag "Unity" as "object.method: message", the call that the C# object would get.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + ": " + message);
    }
}
