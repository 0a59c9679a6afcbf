/*
 * Holds process-wide static values for an update flow: the save file name, server URL and version,
 * change log, message, a code, a download-tab index, and flags for forced, manual and intercepted
 * updates. Every field is public and mutable with no synchronization, so any caller can overwrite
 * what another set.
 */
package com.gardavio.gaga.common;

import android.content.Context;

public class DownloadKey {

    public  static  Boolean ISManual = false; //是否手动检查更新

    public static Boolean LoadManual = false; // 是否显示主界面的下载首页


    public static int TOShowDownloadView = 0;// 首页跳转到下载页面显示哪个标签

    /**
     * 保存文件名
     */
    public static String saveFileName = "newversion.apk";

    /**
     * 服务器获取的URL
     */
    public static String apkUrl = "";

    /**
     * 是否强制更新
     */
    public static boolean forceFlag = false;

    /**
     * 强制更新信息
     */
    public static String msg ;

    /**
     * 更新log信息
     */
    public static String changeLog = "" ;

    /**
     *服务器版本
     */
    public static String version ;

  /**
     * 上下文
     */
    @Deprecated
    public static Context FROMACTIVITY ;

    public static  int Code = -1;

    /**
     * 是否拦截更新
     */
    public static boolean interceptFlag = false;
}
