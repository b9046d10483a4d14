/*
 * Screen base adding an onSuccess hook for BaseModel results; its constructor always keeps the
 * title bar.
 */
package com.ralvavik.qinaismarthome.base;

import com.ralvavik.qinaismarthome.bean.BaseModel;

/**
 * 带数据回调的界面基类
 */
public abstract class BaseInteractActivity extends BaseActivity {

    public BaseInteractActivity(int layoutId) {
        super(layoutId);
    }

    public abstract void onSuccess(BaseModel res);
}
