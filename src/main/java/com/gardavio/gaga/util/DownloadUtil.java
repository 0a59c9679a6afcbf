/*
 * Runs the update download on its own thread. download() checks the URL, streams the response body
 * into the APK file while turning the byte count into a percentage, then hands the file to
 * install(). Callers learn the outcome only through bus events, never from a return value. The
 * DownloadKey fields are shared static state read here, and interceptFlag is checked once per
 * buffer.
 */
package com.gardavio.gaga.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.gardavio.gaga.MyApp;
import com.gardavio.gaga.common.DownloadKey;
import com.gardavio.library.utils.RxBusTools;
import com.pelvino.balcony.event.EventMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app update: downloads DownloadKey.apkUrl into the app's external files folder as
 * DownloadKey.saveFileName on a worker thread, posting UpdateDownloadEvent(percent) at each new
 * percent and UpdateDownloadErrorEvent(text) on failure. Setting DownloadKey.interceptFlag stops it
 * (the partial file is deleted). When complete, the package installer is opened; from Android 7 the
 * file goes through the FileProvider "&lt;package&gt;.fileprovider".
 */
public class DownloadUtil {
    private final Context context;

    public DownloadUtil(Context context) {
        // Only the application context is kept, so the worker thread holds no reference to a
        // screen; a null context falls back to the app instance.
        this.context = (context != null ? context : MyApp.instance()).getApplicationContext();
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "apk-download").start();
    }

    private void download() {
        if (TextUtils.isEmpty(DownloadKey.apkUrl)) {
            error("下载地址无效");
            return;
        }
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is unavailable, so internal files
        // storage is used instead.
        if (dir == null) dir = context.getFilesDir();
        File apk = new File(dir, DownloadKey.saveFileName);
        Request request = new Request.Builder().url(DownloadKey.apkUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                error("下载失败：" + response.code());
                return;
            }
            // contentLength() is -1 when the server sends no length; every percent is then 0 until
            // the final 100 is posted after the loop.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // The flag is checked after each read, so a stop takes effect within one 8 KB
                    // buffer; the loop exits and the file is deleted just below.
                    if (DownloadKey.interceptFlag) break;
                    out.write(buf, 0, n);
                    done += n;
                    // Example: 4,096,000 of 8,192,000 bytes gives 50. Comparing with lastPercent
                    // posts each whole percent once, not once per buffer.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        RxBusTools.getDefault().post(new EventMap.UpdateDownloadEvent(percent));
                    }
                }
            }
            if (DownloadKey.interceptFlag) {
                apk.delete();
                return;
            }
            // Guarantees that listeners see 100, for example when the length was unknown and only
            // 0 was ever posted.
            if (lastPercent != 100) RxBusTools.getDefault().post(new EventMap.UpdateDownloadEvent(100));
        } catch (Exception e) {
            // Any failure, including a connection lost mid-stream, removes the partial file so it
            // is never offered to the installer.
            apk.delete();
            error("下载失败，请检查网络后重试");
            return;
        }
        try {
            install(apk);
        } catch (RuntimeException e) {
            error("无法打开安装程序");
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The activity is started from the application context, not from a screen, which requires
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7 a file URI cannot be handed to another app, so a content URI with
        // temporary read permission is used; older versions take the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    private void error(String msg) {
        RxBusTools.getDefault().post(new EventMap.UpdateDownloadErrorEvent(msg));
    }
}
