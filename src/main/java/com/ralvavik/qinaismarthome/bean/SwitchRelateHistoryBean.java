/*
 * Pairs the linked master devices with the current one's id. These are the two inputs
 * SwitchRelateAdapter takes through its constructor and setCurrentId.
 */
package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 主控设备列表及当前主控
 */
public class SwitchRelateHistoryBean implements Serializable {
    private String currentId;
    private List<ProductDeviceBean> mlist;

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public List<ProductDeviceBean> getMlist() {
        return mlist;
    }
}
