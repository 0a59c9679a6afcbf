/*
 * Abstract DownLoadListener that adds optional hooks with empty bodies, so subclasses override
 * only the progress or M3U8 info events they need.
 */
package com.gardavio.gaga.m3u8manger.bean;

public abstract class M3U8Listener implements DownLoadListener{

        public void onLoadFileSizeForItem(long currentOffset){

        }

        public void onDownloadingProgress(int currentItem, int fileSize){

        }

        public void onM3U8Info(M3U8 m3u8){

        }
}
