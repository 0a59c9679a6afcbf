// Stand-in for the Tencent LiteAV SDK's ITXVodDownloadListener (not served here).
package com.tencent.rtmp.downloader;

public interface ITXVodDownloadListener {
    void onDownloadStart(TXVodDownloadMediaInfo info);

    void onDownloadProgress(TXVodDownloadMediaInfo info);

    void onDownloadStop(TXVodDownloadMediaInfo info);

    void onDownloadFinish(TXVodDownloadMediaInfo info);

    void onDownloadError(TXVodDownloadMediaInfo info, int errorCode, String errorMsg);

    /**
     * This stub's TXVodDownloadManager never calls this method, whereas the SDK calls it to verify
     * keys of encrypted HLS streams.
     */
    int hlsKeyVerify(TXVodDownloadMediaInfo info, String url, byte[] data);
}
