package com.gardavio.gaga;

import android.graphics.Bitmap;

/** State the screens share while the app runs. */
public final class Constant {
    private Constant() {
    }

    public static final class CONSTANT_KEY {
        private CONSTANT_KEY() {
        }

        /** The page of the baby-mode video list to load next. */
        public static int mPage = 1;
        /** The category whose videos baby mode plays. */
        public static String classifyId = "";
        /** The video the baby-mode player shows. */
        public static int playPosition = 0;
        /** Whether the download list is in edit mode. */
        public static boolean isDownLoadEdit = false;
        /** The poster picture being shared. */
        public static Bitmap pic_bitmap;
    }
}
