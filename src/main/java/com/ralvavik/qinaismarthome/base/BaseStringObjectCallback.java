/*
 * Default xUtils callback for string responses. It logs success, errors and cancellation, leaves
 * onFinished empty and lets subclasses override only what they need.
 */
package com.ralvavik.qinaismarthome.base;

import android.util.Log;

import org.xutils.common.Callback;

/**
 * 返回字符串的请求回调基类
 */
public class BaseStringObjectCallback implements Callback.CommonCallback<String> {

    private static final String TAG = "BaseStringObjectCallback";

    @Override
    public void onSuccess(String result) {
        Log.d(TAG, "onSuccess " + result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Log.e(TAG, "onError", ex);
    }

    @Override
    public void onCancelled(CancelledException cex) {
        Log.d(TAG, "onCancelled");
    }

    @Override
    public void onFinished() {
    }
}
