/*
 * Lamp record of id, name, icon, status, delay and schedule strings, plus a local selected flag.
 * id has no setter, so only field-based parsing such as Gson fills it.
 */
package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;

/**
 * 灯
 */
public class LampBean implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String status;
    /**
     * Held as a string, so any numeric use needs parsing first.
     */
    private String delay;
    private String schOn;
    private String schOff;
    /**
     * Unlike schOn and schOff, sch has a getter but no setter, so only parsing fills it.
     */
    private String sch;
    /**
     * Defaults to false.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getSchOn() {
        return schOn;
    }

    public void setSchOn(String schOn) {
        this.schOn = schOn;
    }

    public String getSchOff() {
        return schOff;
    }

    public void setSchOff(String schOff) {
        this.schOff = schOff;
    }

    public String getSch() {
        return sch;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
