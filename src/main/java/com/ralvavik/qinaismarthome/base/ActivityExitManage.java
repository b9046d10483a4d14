/*
 * Finishes all screens by sending the broadcast that each BaseActivity registers for.
 * SmartHomeApplication.appContext must already be set.
 */
package com.ralvavik.qinaismarthome.base;

import android.content.Intent;

import com.ralvavik.qinaismarthome.SmartHomeApplication;
import com.ralvavik.qinaismarthome.constant.OtherFinals;

/**
 * 结束所有界面：发出每个 BaseActivity 都注册接收的结束广播
 */
public class ActivityExitManage {

    public static void finishAll() {
        SmartHomeApplication.appContext.sendBroadcast(new Intent(OtherFinals.BROAD_ACTION));
    }
}
