// Stand-in for the Tencent COS Android SDK's TransferConfig (not served here): no options are used.
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() { return new TransferConfig(); }
    }
}
