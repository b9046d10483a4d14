/*
 * Serializable bundle a scene editor can pass through the Serializable payload of startActivity.
 * It holds a type number, id strings for chosen and unselectable items, and the play, stop and
 * ignore strings.
 */
package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;

/**
 * 场景编辑传给选择界面的数据
 */
public class PassData implements Serializable {
    /**
     * 0 until set.
     */
    private int type;
    /**
     * All ids are packed into one string. The separator is decided by the code that builds it.
     */
    private String selectedIds;
    private String canNotSelectIds;
    private String play;
    private String stop;
    private String ignore;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSelectedIds() {
        return selectedIds;
    }

    public void setSelectedIds(String selectedIds) {
        this.selectedIds = selectedIds;
    }

    public String getCanNotSelectIds() {
        return canNotSelectIds;
    }

    public void setCanNotSelectIds(String canNotSelectIds) {
        this.canNotSelectIds = canNotSelectIds;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getIgnore() {
        return ignore;
    }

    public void setIgnore(String ignore) {
        this.ignore = ignore;
    }
}
