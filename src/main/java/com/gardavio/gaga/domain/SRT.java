/*
 * A plain mutable holder for one subtitle cue, filled through its setters.
 */
package com.gardavio.gaga.domain;

/** One subtitle cue: shown from beginTime to endTime (milliseconds into the video). */
public class SRT {
    /**
     * An int in milliseconds reaches 2,147,483,647 ms, about 24.8 days, far beyond any video
     * length.
     */
    private int beginTime;
    private int endTime;
    private String srtBody;

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getSrtBody() {
        return srtBody;
    }

    public void setSrtBody(String srtBody) {
        this.srtBody = srtBody;
    }
}
