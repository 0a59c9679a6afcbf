package com.gardavio.gaga;

import android.app.Application;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.gardavio.gaga.domain.IndexVideoListBean;
import com.gardavio.library.http.HttpClient;
import com.gardavio.library.http.HttpConfig;
import com.gardavio.library.utils.LogUtils;
import com.gardavio.library.utils.SPUtils;

import org.litepal.LitePal;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import io.reactivex.plugins.RxJavaPlugins;

/** The application: sets up settings, the saved sign-in, the local database and the play list. */
public class MyApp extends Application {
    private static MyApp instance;
    /** The videos of the baby-mode player, shared by its screens. */
    private final ArrayList<IndexVideoListBean> videoListData = new ArrayList<>();

    public static MyApp instance() {
        return instance;
    }

    public ArrayList<IndexVideoListBean> getVideoListData() {
        return videoListData;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SPUtils.init(this);
        // The device's own id for the device login, made once per install.
        if (TextUtils.isEmpty(SPUtils.getString("deviceToken"))) {
            SPUtils.put("deviceToken", UUID.randomUUID().toString().replace("-", ""));
        }
        // Requests carry the saved sign-in from the first one on.
        HttpConfig.setHeaders(Collections.singletonMap("userCredential", SPUtils.getString("user_token")));
        LitePal.initialize(this);
        // Pictures load through the app's HTTP client, so the server setting moves them too.
        Glide.get(this).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClient.pictureClient()));
        // A reply that arrives after its screen is gone has no one left to tell: log it.
        RxJavaPlugins.setErrorHandler(e -> LogUtils.e("undelivered: " + e));
    }
}
