// Stand-in for the Tencent COS Android SDK's TransferStateListener (not served here).
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
