/*
 * Keeps settings in one private SharedPreferences file. init binds the file through the
 * application context, and put picks the editor call from the value's runtime type. Each getter
 * reads the raw stored object and converts it, so a key saved as one type can be read as another.
 * init must run before any other method, or the null field makes them throw.
 */
package com.gardavio.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key-value settings, in one SharedPreferences file. {@link #init} runs at start-up. */
public final class SPUtils {
    private static final String FILE = "gaga_sp";
    private static SharedPreferences sp;

    private SPUtils() {
    }

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** Stores a String, Integer, Boolean, Long or Float; anything else is stored as its text. */
    public static void put(String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else {
            // Null is stored as the text "null", and a Double 2.5 as "2.5".
            e.putString(key, String.valueOf(value));
        }
        e.apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        // An Integer 20 stored under the key comes back as "20".
        Object v = sp.getAll().get(key);
        return v == null ? def : String.valueOf(v);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        Object v = sp.getAll().get(key);
        // Text is parsed, so "true" in any letter case gives true and any other text gives false.
        return v instanceof Boolean ? (Boolean) v : v == null ? def : Boolean.parseBoolean(String.valueOf(v));
    }

    public static int getInt(String key, int def) {
        Object v = sp.getAll().get(key);
        if (v instanceof Integer) {
            return (Integer) v;
        }
        try {
            // A stored Float 1.5 reads as "1.5", fails to parse and yields def.
            return v == null ? def : Integer.parseInt(String.valueOf(v));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public static void clear() {
        sp.edit().clear().apply();
    }
}
