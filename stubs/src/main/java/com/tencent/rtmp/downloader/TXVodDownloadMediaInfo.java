// Stand-in for the Tencent LiteAV SDK's TXVodDownloadMediaInfo (not served here).
package com.tencent.rtmp.downloader;

public class TXVodDownloadMediaInfo {
    private final String url;
    private final String playPath;
    volatile long size = -1, downloadSize;
    volatile boolean finished, stopped;

    TXVodDownloadMediaInfo(String url, String playPath) { this.url = url; this.playPath = playPath; }

    public String getUrl() { return url; }

    /** Path of the local file the download is written to. */
    public String getPlayPath() { return playPath; }

    /** Total bytes, or -1 while unknown. */
    public long getSize() { return size; }

    public long getDownloadSize() { return downloadSize; }

    /** 0..1, or 0 while the total size is unknown. */
    public float getProgress() { return size > 0 ? (float) downloadSize / size : 0f; }

    public boolean isDownloadFinished() { return finished; }
}
