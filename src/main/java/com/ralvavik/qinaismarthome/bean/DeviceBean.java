/*
 * Entry in a pick list for a device or an icon. It holds a name, a drawable resource id and two
 * independent flags. id has no setter, so only field-based parsing fills it.
 */
package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;

/**
 * 选择列表中的设备或图标
 */
public class DeviceBean implements Serializable {
    private String id;
    private String name;
    /**
     * A drawable resource id; 0 when unset.
     */
    private int drawableId;
    private boolean selected;
    /**
     * Kept apart from selected; both default to false.
     */
    private boolean canNotSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCanNotSelected() {
        return canNotSelected;
    }

    public void setCanNotSelected(boolean canNotSelected) {
        this.canNotSelected = canNotSelected;
    }
}
