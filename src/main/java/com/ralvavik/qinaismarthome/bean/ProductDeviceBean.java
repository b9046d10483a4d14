/*
 * Linked master device with id, name and serial number. Only name has a setter, and
 * SwitchRelateAdapter compares id with the current id to mark a row.
 */
package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;

/**
 * 关联的主控设备
 */
public class ProductDeviceBean implements Serializable {
    private String id;
    private String name;
    private String sn;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSn() {
        return sn;
    }
}
