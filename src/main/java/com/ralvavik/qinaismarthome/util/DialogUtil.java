/*
 * Builds a progress dialog with a fixed loading message that a touch outside can't dismiss. It
 * does not show the dialog; callers must call show().
 */
package com.ralvavik.qinaismarthome.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public class DialogUtil {

    public static ProgressDialog createDefaultProcessDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("加载中...");
        pd.setCanceledOnTouchOutside(false);
        return pd;
    }
}
