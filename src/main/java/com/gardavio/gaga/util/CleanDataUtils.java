package com.gardavio.gaga.util;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** The app's cache: its size as text for the settings screen, and clearing it. */
public class CleanDataUtils {

    /** Size of the internal and external cache folders, e.g. "0.0KB", "1.2MB". */
    public static String getTotalCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    /** Deletes what the internal and external cache folders hold (the folders stay). */
    public static void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static long sizeOf(File f) {
        if (f == null || !f.exists()) return 0;
        if (f.isFile()) return f.length();
        long size = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) size += sizeOf(c);
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File c : children) {
            deleteChildren(c);
            c.delete();
        }
    }

    static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1024) return String.format(Locale.US, "%.1fKB", kb);
        double mb = kb / 1024.0;
        if (mb < 1024) return String.format(Locale.US, "%.1fMB", mb);
        return String.format(Locale.US, "%.1fGB", mb / 1024.0);
    }
}
