package com.gardavio.gaga.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** File copying for saving downloaded pictures. */
public class FileUtil {

    /** Copies src to dst (creating dst's folder). Returns 0 on success, -1 on failure. */
    public static int copy(File src, File dst) {
        if (src == null || dst == null || !src.isFile()) return -1;
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }
}
