/*
 * Adds success, offset-progress and per-item downloading callbacks to the start and error
 * contract.
 */
package com.gardavio.gaga.m3u8manger.bean;

public interface OnDownloadListener extends BaseListener{
    void onSuccess();

    void onProgress(long currentOffset);

    void onDownloading(long data, int currentItem, int fileSize);
}
