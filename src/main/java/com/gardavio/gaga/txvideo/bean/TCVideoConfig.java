/*
 * Plain field holder for two live flags, appid, bizid, a video URL and a stream id.
 */
package com.gardavio.gaga.txvideo.bean;

public class TCVideoConfig {
    public boolean isNormalLive;
    public boolean isLive;
    public int appid;
    public String bizid;
    public String videoURL;
    public String streamid;
}
