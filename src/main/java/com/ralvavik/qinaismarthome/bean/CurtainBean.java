/*
 * Curtain item with id, name and status strings. id has no setter, so only field-based parsing
 * such as Gson fills it.
 */
package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;

/**
 * 窗帘
 */
public class CurtainBean implements Serializable {
    private String id;
    private String name;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
