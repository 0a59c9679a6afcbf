// Stand-in for the Tencent COS Android SDK's CosXmlService (not served here): only the members this app calls.
// No cloud is reached: uploads are stored under the app's files dir (see TransferManager).
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.service.GetServiceRequest;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

public class CosXmlService {
    private final Context context;
    private final CosXmlServiceConfig config;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.config = config;
    }

    public Context getContext() { return context; }

    public CosXmlServiceConfig getConfig() { return config; }

    /** Answers onSuccess with an empty result on a background thread (there is no bucket list to fetch). */
    public void getServiceAsync(final GetServiceRequest request, final CosXmlResultListener listener) {
        runInBackground(new Runnable() {
            @Override public void run() { listener.onSuccess(request, new CosXmlResult()); }
        });
    }

    public static void runInBackground(Runnable r) {
        Thread t = new Thread(r, "cos-stand-in");
        t.setDaemon(true);
        t.start();
    }
}
