/*
 * Application entry class that only passes context attachment through to its base class.
 */
package com.ralvaro.trucksimulator2019;

import android.content.Context;

import io.ralvaro.sdk.BaseApplication;

public class GameApplication extends BaseApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
