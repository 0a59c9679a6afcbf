package com.gardavio.library.utils;

import android.content.Context;
import android.content.res.Resources;

/** Screen measures; a null context falls back to the system's display. */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    public static int getScreenHeight(Context context) {
        Resources res = context == null ? Resources.getSystem() : context.getResources();
        return res.getDisplayMetrics().heightPixels;
    }
}
