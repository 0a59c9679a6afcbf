// Stand-in for the Tencent LiteAV SDK's TXVodDownloadManager (not served here): downloads the URL over OkHttp on a
// background thread into the download path. Callbacks arrive on that worker thread. onDownloadError gets the HTTP
// status for a refused request, or -1 for a network or disk failure.
package com.tencent.rtmp.downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TXVodDownloadManager {
    private static final TXVodDownloadManager INSTANCE = new TXVodDownloadManager();
    private final OkHttpClient client = new OkHttpClient();
    private volatile String downloadPath;
    private volatile ITXVodDownloadListener listener;

    public static TXVodDownloadManager getInstance() { return INSTANCE; }

    public void setDownloadPath(String path) { downloadPath = path; }

    public void setListener(ITXVodDownloadListener listener) { this.listener = listener; }

    public TXVodDownloadMediaInfo startDownloadUrl(final String url) {
        String dir = downloadPath != null ? downloadPath : System.getProperty("java.io.tmpdir");
        final TXVodDownloadMediaInfo info = new TXVodDownloadMediaInfo(url, new File(new File(dir, "txvod"), fileName(url)).getPath());
        Thread t = new Thread(new Runnable() {
            @Override public void run() { download(info); }
        }, "txvod-download");
        t.setDaemon(true);
        t.start();
        return info;
    }

    public boolean stopDownload(TXVodDownloadMediaInfo info) {
        if (info == null || info.finished) return false;
        info.stopped = true;
        return true;
    }

    private static String fileName(String url) {
        HttpUrl u = HttpUrl.parse(url);
        String last = u == null || u.pathSegments().isEmpty() ? "" : u.pathSegments().get(u.pathSegments().size() - 1);
        return Integer.toHexString(url.hashCode()) + "_" + last.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Fetches the URL as a single file in one request and parses no HLS playlist or segments,
     * unlike the SDK's downloader, which works on HLS streams.
     */
    private void download(TXVodDownloadMediaInfo info) {
        ITXVodDownloadListener l = listener;
        File file = new File(info.getPlayPath());
        Request request;
        try {
            request = new Request.Builder().url(info.getUrl()).build();
        } catch (IllegalArgumentException e) {
            if (l != null) l.onDownloadError(info, -1, "invalid url: " + info.getUrl());
            return;
        }
        if (l != null) l.onDownloadStart(info);
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                if (l != null) l.onDownloadError(info, response.code(), "HTTP " + response.code() + " " + response.message());
                return;
            }
            info.size = response.body().contentLength();
            file.getParentFile().mkdirs();
            long lastReport = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[32 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (info.stopped) break;
                    out.write(buf, 0, n);
                    info.downloadSize += n;
                    if (l != null && info.downloadSize - lastReport >= 256 * 1024) {
                        lastReport = info.downloadSize;
                        l.onDownloadProgress(info);
                    }
                }
            }
            if (info.stopped) {
                file.delete();
                if (l != null) l.onDownloadStop(info);
                return;
            }
            info.size = info.downloadSize;
            info.finished = true;
            if (l != null) {
                l.onDownloadProgress(info);
                l.onDownloadFinish(info);
            }
        } catch (IOException e) {
            file.delete();
            if (l != null) l.onDownloadError(info, -1, "download failed: " + e.getMessage());
        }
    }
}
