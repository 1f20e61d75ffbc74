/*
 * Reads the saved login token from the app's private cytetia preferences on every call, giving
 * null when none is saved; IApplication's context must already be set.
 */
package com.cytetia.cytetia.manager;

import android.content.Context;

import com.cytetia.cytetia.controller.IApplication;

public class PreferenceManager {
    public static final String PREFERENCES = "cytetia";
    public static final String KEY_TOKEN = "token";

    private static final PreferenceManager instance = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return instance;
    }

    public String token() {
        return IApplication.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_TOKEN, null);
    }
}
