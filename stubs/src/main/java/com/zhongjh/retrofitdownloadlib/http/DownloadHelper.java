// Stand-in for retrofitdownloadlib's DownloadHelper (not served here): downloads over OkHttp on a background thread
// (a relative url is resolved against baseUrl, an absolute one is used as is), writes a file of its own beside
// dir/fileName and moves it into place only when it is complete (so downloads to the same target that overlap never
// hand onFinishDownload an empty or partial file), and delivers the listener's callbacks on the main thread.
package com.zhongjh.retrofitdownloadlib.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String baseUrl;
    private final DownloadListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public DownloadHelper(String baseUrl, DownloadListener listener) {
        this.baseUrl = baseUrl;
        this.listener = listener;
    }

    public void downloadFile(final String url, final String dir, final String fileName) {
        HttpUrl absolute = HttpUrl.parse(url);
        HttpUrl base = HttpUrl.parse(baseUrl);
        final HttpUrl target = absolute != null ? absolute : base != null ? base.resolve(url) : null;
        main.post(new Runnable() {
            @Override public void run() { listener.onStartDownload(); }
        });
        if (target == null) {
            fail(new IllegalArgumentException("cannot resolve url: " + url));
            return;
        }
        Thread t = new Thread(new Runnable() {
            @Override public void run() { fetch(target, new File(dir, fileName)); }
        }, "download-helper");
        t.setDaemon(true);
        t.start();
    }

    private void fetch(HttpUrl url, final File file) {
        File part = null;
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
            long total = response.body().contentLength(), done = 0;
            int lastPercent = -1;
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            part = File.createTempFile(file.getName() + ".", ".part", parent);
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        main.post(new Runnable() {
                            @Override public void run() { listener.onProgress(percent); }
                        });
                    }
                }
            }
            if (!part.renameTo(file)) throw new IOException("cannot move the download into " + file);
            main.post(new Runnable() {
                @Override public void run() { listener.onFinishDownload(file); }
            });
        } catch (IOException | RuntimeException e) {
            if (part != null) part.delete();
            fail(e);
        }
    }

    private void fail(final Throwable t) {
        main.post(new Runnable() {
            @Override public void run() { listener.onFail(t); }
        });
    }
}
