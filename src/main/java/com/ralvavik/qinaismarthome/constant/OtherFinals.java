/*
 * Holds app-wide constants: a broadcast action, a page size string, storage directories on
 * external storage, and the server and share addresses.
 */
package com.ralvavik.qinaismarthome.constant;

import android.os.Environment;

/**
 * 其他常量
 */

public class OtherFinals {

    /**
     * Action string that FinishBroadcast matches before finishing its activity.
     */
    public static final String BROAD_ACTION = "com.threeti.Empty.finshAllActivity";

    public static final String PAGE_SIZE = "20";

    /**
     * Resolved once when the class loads; the image and cache directories below are built by
     * appending to it.
     */
    public static final String PATH_SD = Environment.getExternalStorageDirectory().getPath() + "/KaMeDianYing/";

    public static final String DIR_IMG = PATH_SD + "image/";

    public static final String DIR_CACHE = PATH_SD + "cache/";

    /**
     * 服务器地址，所有接口地址都由它拼成；指向本机的服务器
     */
    public static final String SERVER_URL = "http://127.0.0.1:18080";

    public static final String SHARE_URL = "http://www.baidu.com";

}
