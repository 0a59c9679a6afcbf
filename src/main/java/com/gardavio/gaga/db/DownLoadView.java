/*
 * A LitePal model: because it extends LitePalSupport, each instance is a row in its own table,
 * saved and queried through LitePal. Each private field is a column, read and written through the
 * getters and setters below.
 */
package com.gardavio.gaga.db;

import org.litepal.crud.LitePalSupport;

/**
 * A cached video (LitePal table). zt is its download state: "0" done, "1" downloading, "2" waiting,
 * "3" failed; localPath is the downloaded file. Rows are matched by videoId or playUrl.
 */
public class DownLoadView extends LitePalSupport {
    private String videoId;
    private String nameEn;
    private String description;
    private String coverUrl;
    /**
     * This is the remote address. Rows can be found by it as well as by videoId.
     */
    private String playUrl;
    private String videoTagsStr;
    private String localPath;
    /**
     * Stored as a String, so state checks compare text, for example "1".equals(zt), not integers.
     */
    private String zt;
    /**
     * A boxed Long, so a row can have no duration. Unboxing a null value into a long throws a
     * NullPointerException.
     */
    private Long duration;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getVideoTagsStr() {
        return videoTagsStr;
    }

    public void setVideoTagsStr(String videoTagsStr) {
        this.videoTagsStr = videoTagsStr;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
