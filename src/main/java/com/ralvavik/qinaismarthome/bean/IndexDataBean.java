/*
 * Home-page payload grouping lamp, scene, curtain and music lists. blindList holds CurtainBean
 * items. There are no setters, so Gson fills the lists, and any list missing from the response
 * stays null.
 */
package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据
 */
public class IndexDataBean implements Serializable {
    private List<LampBean> lightList;
    private List<SceneBean> sceneList;
    private List<CurtainBean> blindList;
    private List<MusicBean> musicList;

    public List<LampBean> getLightList() {
        return lightList;
    }

    public List<SceneBean> getSceneList() {
        return sceneList;
    }

    public List<CurtainBean> getBlindList() {
        return blindList;
    }

    public List<MusicBean> getMusicList() {
        return musicList;
    }
}
