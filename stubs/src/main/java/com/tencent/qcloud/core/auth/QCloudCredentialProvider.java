// Stand-in for the Tencent QCloud core's QCloudCredentialProvider (not served here): a marker type; no signing is done.
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
}
