// Stand-in for the Tencent COS Android SDK's TransferManager (not served here): only the members this app calls.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

import java.io.File;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) { this.service = service; }

    /** Stores srcPath as files/cos/&lt;bucket&gt;/&lt;cosPath&gt;; the task starts once the caller's thread has set its listeners. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        String key = cosPath.startsWith("/") ? cosPath.substring(1) : cosPath;
        File target = new File(new File(new File(service.getContext().getFilesDir(), "cos"), bucket), key);
        COSXMLUploadTask task = new COSXMLUploadTask(new File(srcPath), target);
        task.start();
        return task;
    }
}
