// Stand-in for the Umeng push SDK's PushAgent (not on this build's class path): only the members this app calls.
// The device is never registered, so aliases are not bound.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        if (callback != null) callback.onMessage(false, "not registered");
    }
}
