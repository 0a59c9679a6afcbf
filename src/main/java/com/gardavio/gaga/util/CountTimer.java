package com.gardavio.gaga.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;

import com.gardavio.library.utils.RxBusTools;
import com.pelvino.balcony.event.EventMap;

/**
 * The baby-mode idle timer: when it runs out without being cancelled (no touch for the whole time),
 * it posts EventMap.FullScreen, which opens the full-screen player.
 */
public class CountTimer extends CountDownTimer {
    private long lastFinish;

    public CountTimer(long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // start() called twice without cancel() runs two countdowns that end together: post once.
        long now = SystemClock.elapsedRealtime();
        if (lastFinish != 0 && now - lastFinish < 1000) return;
        lastFinish = now;
        RxBusTools.getDefault().post(new EventMap.FullScreen());
    }
}
