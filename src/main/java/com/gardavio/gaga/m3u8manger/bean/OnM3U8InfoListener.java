/*
 * Adds a success callback that hands over an M3U8 object to the start and error contract.
 */
package com.gardavio.gaga.m3u8manger.bean;

public interface OnM3U8InfoListener extends BaseListener{
    void onSuccess(M3U8 m3u8);
}
