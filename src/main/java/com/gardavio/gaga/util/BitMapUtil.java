package com.gardavio.gaga.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.gardavio.library.http.HttpClient;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Bitmaps for the poster screen. */
public class BitMapUtil {
    private static final int THUMBNAIL_MAX_SIDE = 800;
    private static BitMapUtil instance;
    private final OkHttpClient client = HttpClient.pictureClient();

    public static synchronized BitMapUtil getInstance() {
        if (instance == null) instance = new BitMapUtil();
        return instance;
    }

    /** Fetches and decodes the picture at url; blocks, so call it off the main thread. Null on failure. */
    public Bitmap returnBitMap(String url) {
        if (TextUtils.isEmpty(url)) return null;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) return null;
            try (InputStream in = response.body().byteStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** The picture file at path, scaled down by powers of two to at most 800 px a side. Null if unreadable. */
    public static Bitmap createImageThumbnail(String path) {
        if (TextUtils.isEmpty(path)) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > THUMBNAIL_MAX_SIDE) sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
