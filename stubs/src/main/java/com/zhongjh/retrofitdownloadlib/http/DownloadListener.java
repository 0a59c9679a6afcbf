// Stand-in for retrofitdownloadlib's DownloadListener (not served here). Callbacks arrive on the main thread.
package com.zhongjh.retrofitdownloadlib.http;

import java.io.File;

public interface DownloadListener {
    void onStartDownload();

    /** Percent done, 0..100 (only reported when the server sends a length). */
    void onProgress(int progress);

    void onFinishDownload(File file);

    void onFail(Throwable errorInfo);
}
