package com.gardavio.gaga.txvideo;

/** What SuperPlayerView plays: a URL with its title and cover, or a cloud file (appId + videoId). */
public class SuperPlayerModel {
    public int appId;
    public String url = "";
    public String title = "";
    public String coverUrl = "";
    public SuperPlayerVideoId videoId;
}
