/*
 * Scene record with id, name, icon and paired strings for lights, blinds and music. Each string
 * says what the scene does with that kind of device: open or close, or play, stop or ignore. There
 * is also a local seleted flag. Every field except id has a setter, so a scene can be edited in
 * place.
 */
package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;

/**
 * 场景
 */
public class SceneBean implements Serializable {
    private String id;
    private String name;
    private String icon;
    private String lightOpen;
    private String lightClose;
    /**
     * The blind fields match IndexDataBean's blindList, which holds CurtainBean items.
     */
    private String blindOpen;
    private String blindClose;
    private String musicPlay;
    private String musicStop;
    /**
     * A third music choice beside play and stop, matching the ignore field of PassData.
     */
    private String musicIgnore;
    /**
     * Defaults to false.
     */
    private boolean seleted;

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

    public String getLightOpen() {
        return lightOpen;
    }

    public void setLightOpen(String lightOpen) {
        this.lightOpen = lightOpen;
    }

    public String getLightClose() {
        return lightClose;
    }

    public void setLightClose(String lightClose) {
        this.lightClose = lightClose;
    }

    public String getBlindOpen() {
        return blindOpen;
    }

    public void setBlindOpen(String blindOpen) {
        this.blindOpen = blindOpen;
    }

    public String getBlindClose() {
        return blindClose;
    }

    public void setBlindClose(String blindClose) {
        this.blindClose = blindClose;
    }

    public String getMusicPlay() {
        return musicPlay;
    }

    public void setMusicPlay(String musicPlay) {
        this.musicPlay = musicPlay;
    }

    public String getMusicStop() {
        return musicStop;
    }

    public void setMusicStop(String musicStop) {
        this.musicStop = musicStop;
    }

    public String getMusicIgnore() {
        return musicIgnore;
    }

    public void setMusicIgnore(String musicIgnore) {
        this.musicIgnore = musicIgnore;
    }

    public boolean isSeleted() {
        return seleted;
    }

    public void setSeleted(boolean seleted) {
        this.seleted = seleted;
    }
}
