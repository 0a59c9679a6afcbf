// Stand-in for the GrowingIO SDK's VdsAgent (not served here): only the members this app calls. Records nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Service;
import android.content.Intent;
import android.view.View;

public class VdsAgent {
    public static void onClick(Object listener, View view) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
    }

    public static void showDialogFragment(Object dialogFragment, Object fragmentManager, String tag) {
    }
}
