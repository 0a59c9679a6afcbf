package com.gardavio.gaga.cos;

/** The COS settings confirmed by a temporary-key check: the app id and the URL that signs requests. */
public class COSConfigManager {
    private String appid;
    private String signUrl;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSignUrl() {
        return signUrl;
    }

    public void setSignUrl(String signUrl) {
        this.signUrl = signUrl;
    }
}
