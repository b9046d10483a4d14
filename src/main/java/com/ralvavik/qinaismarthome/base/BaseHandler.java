/*
 * Saves each message's "httpdata" string into data; subclasses must call super.handleMessage
 * before reading it.
 */
package com.ralvavik.qinaismarthome.base;

import android.os.Handler;
import android.os.Message;

/**
 * 网络请求结果的Handler基类，data 为消息中 "httpdata" 的内容
 */
public class BaseHandler extends Handler {

    protected String data;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        data = msg.getData().getString("httpdata");
    }
}
