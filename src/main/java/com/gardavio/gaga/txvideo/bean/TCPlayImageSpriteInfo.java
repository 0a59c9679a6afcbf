/*
 * Plain holder for a list of image URLs and one WebVTT URL, printable through toString.
 */
package com.gardavio.gaga.txvideo.bean;

import java.util.List;

public class TCPlayImageSpriteInfo {
    public List<String> imageUrls;
    public String webVttUrl;

    @Override
    public String toString() {
        return "TCPlayImageSpriteInfo{" +
                "imageUrls=" + imageUrls +
                ", webVttUrl='" + webVttUrl + '\'' +
                '}';
    }
}
