// Stand-in for the app's REST server and the image hosts (they can't be had here): serves every
// path outside /api/ (pictures as tiny one-colour PNGs, play files as small byte payloads, subtitles as SRT text
// generated from the seed's subtitle lines). Media needs no account.
package com.gardavio.stubserver;

import com.google.gson.JsonArray;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {
    private final StubServer srv;

    Media(StubServer srv) { this.srv = srv; }

    void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        byte[] notFound = "not found".getBytes(StandardCharsets.UTF_8);
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            // Requests ending in .jpg also get a PNG body labelled image/png, so a client that
            // checks the format receives PNG where a JPEG host would send JPEG data.
            StubServer.send(ex, 200, "image/png", png(8, 8, colour(path)));
        } else if (path.startsWith("/media/srt/") && name.endsWith(".srt")) {
            boolean zh = stem.endsWith("_zh");
            Store.Video v = srv.store().video(zh ? stem.substring(0, stem.length() - 3) : stem);
            if (v == null) StubServer.send(ex, 404, "text/plain", notFound);
            else StubServer.send(ex, 200, "application/x-subrip; charset=utf-8", srt(v, zh).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/video/") && name.endsWith(".mp4")) {
            if (srv.store().video(stem) == null) StubServer.send(ex, 404, "text/plain", notFound);
            else StubServer.send(ex, 200, "video/mp4", payload("ftyp", stem, 4096));
        } else if (name.endsWith(".mp3")) {
            StubServer.send(ex, 200, "audio/mpeg", payload("ID3", stem, 2048));
        } else if (name.endsWith(".apk")) {
            StubServer.send(ex, 200, "application/vnd.android.package-archive", payload("PK", stem, 4096));
        } else if (name.endsWith(".html")) {
            String q = ex.getRequestURI().getQuery();
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>宝宝英语</title></head><body><h1>宝宝英语</h1><p>"
                    + stem + (q == null ? "" : " " + q.replace("<", "&lt;")) + "</p></body></html>";
            StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(ex, 404, "text/plain", notFound);
        }
    }

    /** A colour picked from the path, so different pictures look different. */
    static int colour(String path) {
        int h = path.hashCode();
        return 0x404040 | (h & 0xBFBFBF);
    }

    static String srt(Store.Video v, boolean zh) {
        StringBuilder b = new StringBuilder();
        int n = 1;
        for (JsonArray line : v.subs) {
            b.append(n++).append('\n').append(time(line.get(0).getAsDouble())).append(" --> ")
             .append(time(line.get(1).getAsDouble())).append('\n').append(line.get(zh ? 3 : 2).getAsString()).append("\n\n");
        }
        return b.toString();
    }

    static String time(double seconds) {
        long ms = Math.round(seconds * 1000);
        return String.format("%02d:%02d:%02d,%03d", ms / 3_600_000, ms / 60_000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** Deterministic filler bytes after a short magic prefix. */
    static byte[] payload(String magic, String seed, int size) {
        byte[] b = new byte[size];
        byte[] m = magic.getBytes(StandardCharsets.US_ASCII);
        int x = seed.hashCode() | 1;
        for (int i = 0; i < size; i++) { x = x * 1103515245 + 12345; b[i] = (byte) (x >>> 16); }
        // Every byte after the magic prefix is pseudo-random, so the .mp4, .mp3 and .apk bodies
        // only begin like real files of those types and will not play, decode or install.
        System.arraycopy(m, 0, b, magic.equals("ftyp") ? 4 : 0, m.length);
        return b;
    }

    /** A valid RGB PNG of one solid colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) { raw[i++] = (byte) (rgb >> 16); raw[i++] = (byte) (rgb >> 8); raw[i++] = (byte) rgb; }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w); ih.writeInt(h); ih.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
