/*
 * Finishes the activity it is registered with when a broadcast arrives carrying
 * OtherFinals.BROAD_ACTION.
 */
package com.ralvavik.qinaismarthome.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvavik.qinaismarthome.constant.OtherFinals;

/**
 * 结束所有ACTIVITY页面广播接收者
 */

public class FinishBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored; the cast requires that the receiving context is an
        // Activity.
        if (OtherFinals.BROAD_ACTION.equals(intent.getAction())) {
            ((Activity) context).finish();
        }
    }

}
