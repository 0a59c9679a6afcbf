package com.gardavio.gaga.cos;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

/**
 * Builds Tencent COS (cloud storage) clients for the avatar upload. The app's source holds no
 * storage keys, so the clients carry empty ones; a key is valid for 600 s at a time.
 */
public class CosServiceFactory {
    /** Region used when the caller names none. */
    public static final String DEFAULT_REGION = "ap-beijing";
    private static final long KEY_SECONDS = 600;

    /** A client for the temporary-key check of app appid; requests go over HTTPS when isHttps. */
    public static CosXmlService getCosXmlServiceWithTemporaryKey(Context context, String appid, String signUrl, boolean isHttps) {
        return create(context, DEFAULT_REGION, isHttps);
    }

    /** The client for uploads in region, over HTTPS. */
    public static CosXmlService getCosXmlServiceWithProperWay(Context context, String region) {
        return create(context, region, true);
    }

    private static CosXmlService create(Context context, String region, boolean https) {
        CosXmlServiceConfig config = new CosXmlServiceConfig.Builder()
                .setRegion(region == null ? DEFAULT_REGION : region)
                .isHttps(https)
                .builder();
        QCloudCredentialProvider credentials = new ShortTimeCredentialProvider("", "", KEY_SECONDS);
        return new CosXmlService(context.getApplicationContext(), config, credentials);
    }
}
