package com.zalrobex.foxinkjetprinter.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens of one editing chain, so that a save can close them all at once. Used on the
 * UI thread only.
 */
public class CacheActivity {
    private static final List<Activity> activityList = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /** Closes one screen; it may already be finishing or not be in the list. */
    public static void finishSingleActivity(Activity activity) {
        activityList.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Closes every registered screen. */
    public static void finishActivity() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
