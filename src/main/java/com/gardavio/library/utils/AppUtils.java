/*
 * Reads the running app's version name, version code and package name from the PackageManager
 * entry for its own package.
 */
package com.gardavio.library.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The installed app's own package facts. */
public final class AppUtils {
    private AppUtils() {
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        // A missing package entry and a null version name both give "", never null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    private static PackageInfo info(Context context) {
        try {
            // Flags 0 asks for the basic entry only. An unknown package name yields null, and the
            // callers then fall back to "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
