/*
 * Builds a signature by concatenating the key, appId, fileId and the optional fields that are set,
 * then MD5-hashing the result to hex; null when key, model or videoId is missing or hashing fails.
 */
package com.gardavio.gaga.txvideo;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 签名计算
 */

public class SuperPlayerSignUtils {
    public static String generateSign(String key, SuperPlayerModel model) {
        if (key == null || model == null) return null;
        if (model.videoId == null) return null;
        StringBuilder builder = new StringBuilder();
        builder.append(key);
        builder.append(model.appId);
        builder.append(model.videoId.fileId);

        // Absent parts are skipped (timeout or us when null, exper when -1), so only fields that
        // are present, in this fixed order, are signed.
        if (model.videoId.timeout != null)
            builder.append(model.videoId.timeout);
        if (model.videoId.exper != -1)
            builder.append(model.videoId.exper);
        if (model.videoId.us != null)
            builder.append(model.videoId.us);
        return SuperPlayerSignUtils.getMD5(builder.toString());
    }

    private static String getMD5(String info) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset.
            md5.update(info.getBytes());

            // Signum 1 makes the digest positive, so the hex output never has a minus sign.
            BigInteger bi = new BigInteger(1, md5.digest());
            // Padded with leading zeros to 32 hex characters.
            return String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
