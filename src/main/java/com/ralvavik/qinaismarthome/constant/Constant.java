package com.ralvavik.qinaismarthome.constant;

import com.ralvavik.qinaismarthome.R;

/**
 * 图标常量：设备和场景保存的 icon 是这些数组的下标
 */
public class Constant {

    /**
     * 灯具图标
     */
    public static final int[] lampIcons = {
            R.drawable.ic_lamp_0, R.drawable.ic_lamp_1, R.drawable.ic_lamp_2, R.drawable.ic_lamp_3, R.drawable.ic_lamp_4,
            R.drawable.ic_lamp_5, R.drawable.ic_lamp_6, R.drawable.ic_lamp_7, R.drawable.ic_lamp_8};

    /**
     * 场景图标
     */
    public static final int[] sceneIcons = {
            R.drawable.ic_scene_0, R.drawable.ic_scene_1, R.drawable.ic_scene_2, R.drawable.ic_scene_3, R.drawable.ic_scene_4,
            R.drawable.ic_scene_5, R.drawable.ic_scene_6, R.drawable.ic_scene_7, R.drawable.ic_scene_8, R.drawable.ic_scene_9,
            R.drawable.ic_scene_10, R.drawable.ic_scene_11, R.drawable.ic_scene_12, R.drawable.ic_scene_13, R.drawable.ic_scene_14,
            R.drawable.ic_scene_15, R.drawable.ic_scene_16, R.drawable.ic_scene_17, R.drawable.ic_scene_18, R.drawable.ic_scene_19,
            R.drawable.ic_scene_20};
}
