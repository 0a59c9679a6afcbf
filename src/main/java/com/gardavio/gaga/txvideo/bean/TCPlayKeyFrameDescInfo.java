/*
 * Plain holder pairing a text content with a float time, printable through toString.
 */
package com.gardavio.gaga.txvideo.bean;

public class TCPlayKeyFrameDescInfo {
    public String content;
    public float time;

    @Override
    public String toString() {
        return "TCPlayKeyFrameDescInfo{" +
                "content='" + content + '\'' +
                ", time=" + time +
                '}';
    }
}
