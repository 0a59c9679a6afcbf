package com.gardavio.gaga.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/** Build configuration read at run time. */
public class ConfigUtils {
    /** Channel used when the manifest names none. */
    public static final String DEFAULT_CHANNEL = "official";

    /** The distribution channel: manifest meta-data UMENG_CHANNEL, sent as "channelId" at login. */
    public static String getChannel(Context context) {
        if (context == null) return DEFAULT_CHANNEL;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            if (value != null && !TextUtils.isEmpty(value.toString())) return value.toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return DEFAULT_CHANNEL;
    }
}
