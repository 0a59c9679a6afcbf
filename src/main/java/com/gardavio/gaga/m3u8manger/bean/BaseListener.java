/*
 * Callback contract with a start notice and an error notice carrying a Throwable.
 */
package com.gardavio.gaga.m3u8manger.bean;

public interface BaseListener {
    void onStart();

    void onError(Throwable errorMsg);
}
