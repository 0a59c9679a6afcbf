// Stand-in for the TalkingData SDK's DotOnclickListener (not served here): only the members this app calls.
package com.tendcloud.dot;

import android.view.View;

public class DotOnclickListener {
    /** Returns the listener itself; the SDK's click tracking is not reproduced. */
    public static View.OnClickListener getDotOnclickListener(View.OnClickListener listener) {
        return listener;
    }
}
