/*
 * Runs the game's calls against a launched MainActivity from the command line and prints the logs
 * to standard output. Each call in the "calls" property is split into a name and comma-separated
 * arguments, then matched to a public method by name and argument count. Its arguments are
 * converted to the parameter types and the method is invoked; a non-void result is printed, and
 * the main looper is idled before the next call. After the last call the activity is paused, and
 * any service it started is created and given its start command.
 */
package com.ralvaro.trucksimulator2019;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * The start: does the hosts' part. Android's: launches MainActivity under the project's manifest;
 * after the calls, pauses it and starts the service that it asked for. Unity's: calls the
 * activity's public methods by name, as AndroidJavaObject.Call does, from the property "calls",
 * e.g. -Dcalls='ShowGift(main,5);HasVideo(main)'.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // Sends every log tag to standard output, so the SDK, Unity and service messages appear
        // next to the printed results.
        ShadowLog.stream = System.out;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // A missing property splits to one empty string, which is skipped below, as are blanks
        // from a trailing semicolon.
        for (String call : System.getProperty("calls", "").split(";")) {
            call = call.trim();
            if (call.isEmpty()) {
                continue;
            }
            String name = call.substring(0, call.indexOf('(')).trim();
            String inner = call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')).trim();
            // The limit -1 keeps empty trailing arguments, so "f(a,)" passes two, the second one
            // empty; an argument can't itself contain a comma.
            String[] args = inner.isEmpty() ? new String[0] : inner.split(",", -1);
            Method method = find(name, args.length);
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(method.getParameterTypes()[i], args[i].trim());
            }
            Object result = method.invoke(activity, values);
            if (method.getReturnType() != void.class) {
                System.out.println(call + " returned " + result);
            }
            // Lets posted work, such as a toast or a dialog callback, run before the next call.
            shadowOf(Looper.getMainLooper()).idle();
        }
        controller.pause();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            System.out.println("startService " + service.getComponent().getShortClassName() + " " + service.getExtras());
            Robolectric.buildService(PushNotification.class, service).create().startCommand(0, 1);
        }
    }

    private static Method find(String name, int count) throws NoSuchMethodException {
        // getMethods has no fixed order, so of two public overloads with the same argument count,
        // whichever comes first is taken.
        for (Method method : MainActivity.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == count) {
                return method;
            }
        }
        throw new NoSuchMethodException(name + " with " + count + " arguments");
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) {
            return Integer.parseInt(value);
        } else if (type == float.class) {
            return Float.parseFloat(value);
        } else if (type == boolean.class) {
            // parseBoolean gives true only for "true" in any letter case, and false for any other
            // text; a malformed number throws NumberFormatException instead.
            return Boolean.parseBoolean(value);
        }
        return value;
    }
}
