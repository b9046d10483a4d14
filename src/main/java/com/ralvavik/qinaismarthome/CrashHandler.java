/*
 * Logs each uncaught exception and then hands it to the default handler that was in place when
 * init ran, so normal crash handling still happens. Call init only once: a second call would save
 * this handler as the default.
 */
package com.ralvavik.qinaismarthome;

import android.content.Context;
import android.util.Log;

/**
 * 全局异常处理：记录未捕获的异常后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Saved before replacing it so uncaughtException can forward to it. It stays null if no
        // default handler was set.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
