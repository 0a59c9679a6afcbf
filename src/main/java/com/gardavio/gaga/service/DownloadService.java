/*
 * Downloads queued video URLs one at a time in arrival order while the service runs. Each
 * DownLoadVideoEvent from the event bus appends a URL to urlQueue, and a download starts only when
 * that append makes the queue non-empty. The download manager's listener writes a status into
 * DownLoadView rows matched by playUrl, and on finish also the local path. After a finish or an
 * error it removes the head and starts the next URL. A partial wake lock taken on the first start
 * command keeps the CPU running until onDestroy releases it and disposes the bus subscription.
 */
package com.gardavio.gaga.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.pelvino.balcony.event.EventMap;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.rtmp.downloader.ITXVodDownloadListener;
import com.tencent.rtmp.downloader.TXVodDownloadManager;
import com.tencent.rtmp.downloader.TXVodDownloadMediaInfo;
import com.gardavio.gaga.db.DownLoadView;
import com.gardavio.library.utils.LogUtils;
import com.gardavio.library.utils.RxBusTools;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Downloads one URL at a time from urlQueue. The head entry is the running download and stays in
 * the list until it finishes or fails.
 */
public class DownloadService extends Service {

    /**
     * Null means no lock is held; once acquired it stays held until onDestroy.
     */
    private PowerManager.WakeLock wakeLock;//锁屏唤醒
    /**
     * 待下载的视频地址队列，首个为当前下载
     */
    private ArrayList<String> urlQueue;
    /**
     * 腾讯云
     */
    private TXVodDownloadManager mTXVodDownloadManager;
    /**
     * Holds the bus subscription made in onCreate, so onDestroy can stop further URLs from being
     * queued.
     */
    private CompositeDisposable disposables;

    //保持cpu一直运行，不管屏幕是否黑屏
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // The null check makes repeated start commands reuse the one lock, so the single release
        // in onDestroy balances it.
        if (null == wakeLock) {
            PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, DownloadService.class.getName());
            if (null != wakeLock) {
                // Acquired with no timeout, so only onDestroy ends it.
                wakeLock.acquire();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // Runs on every start command, but only the first one actually takes the lock.
        acquireWakeLock();
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        urlQueue = new ArrayList<>();
        mTXVodDownloadManager = TXVodDownloadManager.getInstance();
        // The path is set before the subscription below exists, so no download can start without
        // it.
        mTXVodDownloadManager.setDownloadPath(getDiskCachePath(this));

        mTXVodDownloadManager.setListener(new ITXVodDownloadListener() {
            @Override
            public void onDownloadStart(TXVodDownloadMediaInfo info) {
                LogUtils.e("下载开始");
                DownLoadView view = new DownLoadView();
                view.setZt("1");
                // Writes the status set above to every row whose playUrl equals the URL the
                // manager reports.
                view.updateAll("playUrl = ?", info.getUrl());
                // Tells subscribers that stored download state has changed.
                RxBusTools.getDefault().post(new EventMap.DownOverVideoEvent());
            }

            @Override
            public void onDownloadProgress(TXVodDownloadMediaInfo info) {
                LogUtils.e("DownloadSize：" + info.getDownloadSize());
                LogUtils.e("Size：" + info.getSize());
            }

            @Override
            public void onDownloadStop(TXVodDownloadMediaInfo info) {
            }

            @Override
            public void onDownloadFinish(TXVodDownloadMediaInfo info) {
                LogUtils.e("下载完成：" + info.getPlayPath());
                DownLoadView view = new DownLoadView();
                // Saves the path the manager reports for playback together with the status.
                view.setLocalPath(info.getPlayPath());
                view.setZt("0");
                view.updateAll("playUrl = ?", info.getUrl());
                RxBusTools.getDefault().post(new EventMap.DownOverVideoEvent());
                // The size check stops remove(0) from throwing when the queue is already empty.
                if (urlQueue.size() > 0){
                    urlQueue.remove(0);
                }
                // With an empty queue this does nothing, and the next queued event restarts the
                // chain.
                startDownloadUrl();
            }

            @Override
            public void onDownloadError(TXVodDownloadMediaInfo info, int errorCode, String errorMsg) {
                LogUtils.e("onDownloadError" + errorMsg);
                LogUtils.e("onDownloadErrorCode" + errorCode);
                DownLoadView view = new DownLoadView();
                view.setZt("3");
                view.updateAll("playUrl = ?", info.getUrl());
                // A failed download is dropped like a finished one, so one error does not stall
                // the URLs behind it.
                if (urlQueue.size() > 0){
                    urlQueue.remove(0);
                }
                startDownloadUrl();
            }

            @Override
            public int hlsKeyVerify(TXVodDownloadMediaInfo info, String url, byte[] data) {
                return 0;
            }
        });

        disposables = new CompositeDisposable();
        disposables.add(RxBusTools.getDefault().register(EventMap.DownLoadVideoEvent.class, new Consumer<EventMap.DownLoadVideoEvent>() {
            @Override
            public void accept(EventMap.DownLoadVideoEvent event) throws Exception {
                // Only the append that makes the size 1 starts a download; for example, A then B
                // gives A size 1 and it starts, B size 2 and it waits until A finishes or fails.
                urlQueue.add(event.getUrl());
                if (urlQueue.size() == 1) {
                    startDownloadUrl();
                }
            }
        }));
    }

    /**
     * Starts the head URL only; callers invoke it just after the queue became non-empty or its
     * head was removed.
     */
    private void startDownloadUrl() {
        if (urlQueue.size() > 0) {
            mTXVodDownloadManager.startDownloadUrl(urlQueue.get(0));
        }
    }

    private String getDiskCachePath(Context context) {
        String cachePath;
        // Uses the external app cache when storage is mounted or built in, and the internal cache
        // otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
        if (null != wakeLock) {
            // Nulling the field lets a later acquireWakeLock create a fresh lock.
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
