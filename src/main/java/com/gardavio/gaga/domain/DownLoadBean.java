/*
 * Holds one video entry for download lists: identifiers, English name, description, cover and play
 * URLs, a tags string, the local file path, a status string zt, a duration and a selection flag.
 * It has no storage or behaviour of its own; each accessor only reads or writes its field.
 */
package com.gardavio.gaga.domain;

public class DownLoadBean {
    private String videoId;
    private String nameEn;
    private String description;
    private String coverUrl;
    private String playUrl;
    private String videoTagsStr;
    //本地路径
    private String localPath;
    //下载状态
    private String zt;

    /**
     * Boxed, so it stays null unless set; unboxing a null into a long throws NullPointerException.
     */
    private Long duration;

    /**
     * Null by default, so a caller that tests getSelect() directly in a condition throws until
     * setSelect has been called.
     */
    private Boolean isSelect;

    public Boolean getSelect() {
        return isSelect;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    /**
     * Leaves every field except videoId null.
     */
    public DownLoadBean(String videoId) {
        this.videoId = videoId;
    }

    public DownLoadBean() {
    }

    public String getZt() {
        return zt;
    }

    public void setZt(String zt) {
        this.zt = zt;
    }




    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * The parameter order differs from the field order (isSelect before duration, zt last), and
     * the compiler cannot tell the String parameters apart, so a misplaced argument still
     * compiles.
     */
    public DownLoadBean(String videoId, String nameEn, String description, String coverUrl, String playUrl, String videoTagsStr, String localPath, Boolean isSelect, Long duration,String zt) {
        this.videoId = videoId;
        this.nameEn = nameEn;
        this.description = description;
        this.coverUrl = coverUrl;
        this.playUrl = playUrl;
        this.videoTagsStr = videoTagsStr;
        this.localPath = localPath;
        this.isSelect = isSelect;
        this.duration = duration;
        this.zt = zt;
    }

    public String getVideoTagsStr() {
        return videoTagsStr;
    }

    public void setVideoTagsStr(String videoTagsStr) {
        this.videoTagsStr = videoTagsStr;
    }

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

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }
}
