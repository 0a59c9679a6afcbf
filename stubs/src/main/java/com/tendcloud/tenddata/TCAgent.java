// Stand-in for the TalkingData analytics SDK's TCAgent (not served here): only the members this app calls. Records nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
    }
}
