/*
 * Callback contract reporting a download's start, its completion, and any failure as a Throwable.
 */
package com.gardavio.gaga.m3u8manger.bean;

public interface DownLoadListener {

    void onStart();

    void onCompleted();

    void onError(Throwable errorMsg);

}
