// Stand-in for the Tencent COS Android SDK's TransferState (not served here).
package com.tencent.cos.xml.transfer;

public enum TransferState { WAITING, IN_PROGRESS, PAUSED, COMPLETED, FAILED, CANCELED }
