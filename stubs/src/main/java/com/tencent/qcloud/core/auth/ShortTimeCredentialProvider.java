// Stand-in for the Tencent QCloud core's ShortTimeCredentialProvider (not served here): keeps the key; no signing is done.
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider implements QCloudCredentialProvider {
    private final String secretId;
    private final long durationSeconds;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long durationSeconds) {
        this.secretId = secretId;
        this.durationSeconds = durationSeconds;
    }

    public String getSecretId() { return secretId; }

    public long getDurationSeconds() { return durationSeconds; }
}
