/*
 * Screens add themselves on creation and remove themselves on destroy; the list is one static
 * ArrayList shared app-wide.
 */
package com.dratetia.yaojs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own list of open screens (not android.app.ActivityManager), so that logout and exit
 * can finish them all.
 */
public class ActivityManager {

    private static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        // The contains check keeps one entry per activity even if addActivity is called twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAllActivity() {
        // A copy is iterated so the list can change during the loop without a
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards so finished activities stay out of the list even if they never call
        // removeActivity.
        activities.clear();
    }

    public static List<Activity> getActivities() {
        // Returns the live list itself, so changes made through it change the registry.
        return activities;
    }

    public static void startActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }
}
