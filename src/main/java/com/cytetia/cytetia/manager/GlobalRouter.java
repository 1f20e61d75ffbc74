package com.cytetia.cytetia.manager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cytetia.cytetia.controller.IApplication;

/**
 * Opens any URL through an ACTION_VIEW intent from the application context, which needs
 * FLAG_ACTIVITY_NEW_TASK. Returns false for null or when no app handles it.
 */
public class GlobalRouter {
    public static boolean handle(String url) {
        if (url != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IApplication.getContext().startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        return false;
    }
}
