// Stand-in for the Umeng push SDK's UTrack (not on this build's class path): only the members this app calls.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
