// Stand-in for the Tencent COS Android SDK's COSXMLUploadTask (not served here): copies the file into a local folder
// on a background thread, reporting progress and state, then answers with a file:// URL of the copy.
package com.tencent.cos.xml.transfer;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class COSXMLUploadTask {
    private final File source;
    private final File target;
    private volatile TransferStateListener stateListener;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferState state = TransferState.WAITING;

    COSXMLUploadTask(File source, File target) { this.source = source; this.target = target; }

    public void setTransferStateListener(TransferStateListener l) { stateListener = l; }

    public void setCosXmlProgressListener(CosXmlProgressListener l) { progressListener = l; }

    public void setCosXmlResultListener(CosXmlResultListener l) { resultListener = l; }

    public TransferState getTaskState() { return state; }

    void start() {
        // Posted first so the listeners set right after upload() are in place when the worker runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                CosXmlService.runInBackground(new Runnable() {
                    @Override public void run() { copy(); }
                });
            }
        });
    }

    private void setState(TransferState s) {
        state = s;
        if (stateListener != null) stateListener.onStateChanged(s);
    }

    private void copy() {
        CosXmlRequest request = new CosXmlRequest();
        if (!source.isFile()) {
            fail(request, new CosXmlClientException("source file does not exist: " + source.getPath()));
            return;
        }
        setState(TransferState.IN_PROGRESS);
        long total = source.length(), done = 0;
        target.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[16 * 1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                if (progressListener != null) progressListener.onProgress(done, total);
            }
        } catch (IOException e) {
            target.delete();
            fail(request, new CosXmlClientException("upload failed: " + e.getMessage(), e));
            return;
        }
        if (total == 0 && progressListener != null) progressListener.onProgress(0, 0);
        setState(TransferState.COMPLETED);
        CosXmlResult result = new CosXmlResult();
        result.accessUrl = Uri.fromFile(target).toString();
        if (resultListener != null) resultListener.onSuccess(request, result);
    }

    private void fail(CosXmlRequest request, CosXmlClientException e) {
        setState(TransferState.FAILED);
        // The service-exception argument is always null here, even for refused requests, whereas
        // the COS SDK passes a CosXmlServiceException when the server rejects an upload.
        if (resultListener != null) resultListener.onFail(request, e, null);
    }
}
