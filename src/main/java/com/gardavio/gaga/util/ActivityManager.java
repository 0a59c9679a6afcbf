/*
 * Keeps weak references to pushed screens in one shared list, so that finishAllActivity can finish
 * each screen still alive and then empty the list.
 */
package com.gardavio.gaga.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Remembers the open screens so that all of them can be closed at once. */
public final class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void pushOneActivity(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void finishAllActivity() {
        // Screens are never removed one by one, so a destroyed screen stays in the list until the
        // next clear; its reference then returns null and it is skipped.
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
    }
}
