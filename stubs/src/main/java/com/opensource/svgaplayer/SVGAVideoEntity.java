// Stand-in for SVGAPlayer's SVGAVideoEntity (not served here): keeps the file's bytes (nothing is decoded).
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final byte[] bytes;

    SVGAVideoEntity(byte[] bytes) { this.bytes = bytes; }

    public byte[] getBytes() { return bytes; }
}
