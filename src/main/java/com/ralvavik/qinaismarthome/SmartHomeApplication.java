/*
 * Sets up process-wide state when the app starts. onCreate installs the crash handler, initializes
 * the Baidu map SDK, stores the application context, opens the "user" preferences, configures the
 * image loader, creates the image and cache folders, and initializes xUtils. The static fields
 * then act as shared values for the rest of the app. getUserData and setUserData read and write
 * the logged-in user under PreferenceFinals.KEY_USER through PreferencesUtil. getUserData uses the
 * static context, so it only works after onCreate has run.
 */
package com.ralvavik.qinaismarthome;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ralvavik.qinaismarthome.bean.LoginDataObj;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.constant.PreferenceFinals;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;

import org.xutils.x;

/**
 * 全局对象
 */
public class SmartHomeApplication extends Application {
    public static ArrayList<Activity> traver = new ArrayList<Activity>();
    /**
     * 屏幕宽度
     */
    private static int screenWidthPx = 0;
    /**
     * 屏幕高度
     */
    private static int screenHeightPx = 0;

    public static String userId = "";
    public static String userToken = "";
    public static SharedPreferences spUser;

    private static Context context;

    //判断是否存在关联的设备
    public static boolean isRelateDevice = false;

    // 设备列表中的点击位置
    public static int deviceCurrentIndex;

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化异常处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        // The crash handler is set up first, before any of the other initialization steps run.
        crashHandler.init(getApplicationContext());
        // 百度地图初始化
        SDKInitializer.initialize(this);
        context = getApplicationContext();
        appContext = getApplicationContext();
        spUser = getSharedPreferences("user", Context.MODE_PRIVATE);
        // 初始化图片加载器
        initImageLoader(getApplicationContext());
        // 创建图片加载文件夹
        makeDirects();
        x.Ext.init(this);
    }


    private void makeDirects() {
        // 单目录创建一个
        File imgDir = new File(OtherFinals.DIR_IMG);
        File cacheDir = new File(OtherFinals.DIR_CACHE);
        if (!imgDir.exists()) {
            imgDir.mkdirs();
        }

        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
    }


    /**
     * It is static, so it can be called again with any context. It uses DIR_CACHE, the same folder
     * makeDirects creates, although onCreate calls this method before makeDirects. Thread priority
     * is NORM_PRIORITY - 2, that is 5 - 2 = 3, below normal. LIFO order loads the most recently
     * requested images first. MD5 naming gives each image key a fixed file name in the unlimited
     * disk cache.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = new File(OtherFinals.DIR_CACHE);
        // 缓存文件的基本配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
        // 注册配置
        ImageLoader.getInstance().init(config);
    }

    /**
     * 获取用户的数据的方法
     *
     * @return
     */
    public static LoginDataObj getUserData() {
        return (LoginDataObj) PreferencesUtil.getPreferences(context, PreferenceFinals.KEY_USER);
    }


    /**
     * 设置用户数据
     *
     * @param user
     */
    public void setUserData(LoginDataObj user) {
        PreferencesUtil.setPreferences(this, PreferenceFinals.KEY_USER, user);
    }

}
