/*
 * Stores the application context in a static field when the process starts, then hands it to
 * GameManager, so classes without a Context can reach one.
 */
package com.cytetia.cytetia.controller;

import android.app.Application;
import android.content.Context;

import com.cytetia.cytetia.manager.GameManager;

public class IApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        GameManager.initialize(sContext);
    }
}
