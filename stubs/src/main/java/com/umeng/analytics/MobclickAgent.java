// Stand-in for Umeng analytics' MobclickAgent: the served jar (com.umeng.sdk:analytics 7.5.3)
// holds class files that the host (Robolectric) cannot load, so this records nothing.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
