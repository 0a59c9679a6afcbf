package com.gardavio.gaga.txvideo;

/** A cloud video by file id, with the optional parts of its play signature (see SuperPlayerSignUtils). */
public class SuperPlayerVideoId {
    public String fileId;
    /** Expiry of the signature; null when unused. */
    public String timeout;
    /** Preview seconds; -1 when unused. */
    public int exper = -1;
    /** Random string of the signature; null when unused. */
    public String us;
}
