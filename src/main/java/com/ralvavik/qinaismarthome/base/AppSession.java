/*
 * Static screen width, height and density shared across the app; each is zero until assigned.
 */
package com.ralvavik.qinaismarthome.base;

/**
 * 屏幕宽、高和密度
 */
public class AppSession {
    public static int Wid;
    public static int Hei;
    public static float Den;
}
