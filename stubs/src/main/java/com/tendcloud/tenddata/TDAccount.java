// Stand-in for the TalkingData analytics SDK's TDAccount (not served here): only the members this app calls.
package com.tendcloud.tenddata;

public class TDAccount {
    public enum AccountType {
        WEIXIN
    }
}
