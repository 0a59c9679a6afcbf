// Stand-in for the Tencent LiteAV SDK's TXVodPlayConfig (not served here): settings are kept, nothing is cached.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;

    public void setCacheFolderPath(String path) { cacheFolderPath = path; }

    public String getCacheFolderPath() { return cacheFolderPath; }

    public void setMaxCacheItems(int max) { maxCacheItems = max; }

    public int getMaxCacheItems() { return maxCacheItems; }
}
