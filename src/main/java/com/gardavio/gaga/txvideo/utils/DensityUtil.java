package com.gardavio.gaga.txvideo.utils;

import android.content.Context;
import android.content.res.Resources;

/** dp to pixels. */
public class DensityUtil {

    /** dp in pixels, rounded; a null context uses the system density. */
    public static int dip2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return Math.round(dp * res.getDisplayMetrics().density);
    }
}
