/*
 * Default xUtils callback for JSONObject responses. It logs success, errors and cancellation and
 * does nothing on finish, so subclasses override only the steps they need.
 */
package com.ralvavik.qinaismarthome.base;

import android.util.Log;

import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 返回JSONObject的请求回调基类
 */
public class BaseJsonObjectCallback implements Callback.CommonCallback<JSONObject> {

    private static final String TAG = "BaseJsonObjectCallback";

    @Override
    public void onSuccess(JSONObject result) {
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

    /**
     * xUtils calls this after success, error or cancel; it is empty here.
     */
    @Override
    public void onFinished() {
    }
}
