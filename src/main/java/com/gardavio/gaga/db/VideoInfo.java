/*
 * Describes a video row stored through LitePal: identifier, cover and play URLs, uploader name and
 * avatar URL, and play and favourite markers. Extending LitePalSupport supplies the library's
 * save, update and delete operations over these private fields; the accessors only pass values
 * through, with no validation.
 */
package com.gardavio.gaga.db;

import org.litepal.crud.LitePalSupport;

/**
 * 视频操作表
 */
public class VideoInfo extends LitePalSupport {
    /**
     * No uniqueness is declared here, so nothing in this class stops two rows from sharing a
     * video_id.
     */
    private String video_id;
    private String cover_url;
    private String play_url;
    private String create_username;
    private String avatar_url;

    //是否播放
    private String is_play;

    //是否收藏
    private String collect_flag;

    /**
     * LitePal builds instances by reflection when it reads rows, and that relies on this
     * no-argument constructor.
     */
    public VideoInfo() {
    }

    /**
     * Every parameter is a String, so swapped arguments still compile; is_play and collect_flag
     * store whatever string the caller chooses.
     */
    public VideoInfo(String video_id, String cover_url, String play_url, String create_username,
                     String avatar_url, String is_play, String collect_flag) {
        this.video_id = video_id;
        this.cover_url = cover_url;
        this.play_url = play_url;
        this.create_username = create_username;
        this.avatar_url = avatar_url;
        this.is_play = is_play;
        this.collect_flag = collect_flag;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    public String getCreate_username() {
        return create_username;
    }

    public void setCreate_username(String create_username) {
        this.create_username = create_username;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getIs_play() {
        return is_play;
    }

    public void setIs_play(String is_play) {
        this.is_play = is_play;
    }

    public String getCollect_flag() {
        return collect_flag;
    }

    public void setCollect_flag(String collect_flag) {
        this.collect_flag = collect_flag;
    }
}
