// Stand-in for the ad SDK's Application base class; the SDK itself is not rebuilt here.
package io.ralvaro.sdk;

import android.app.Application;

public class BaseApplication extends Application {
}
