/*
 * Key names for SharedPreferences entries: first-run flag, screen density and size, stored user,
 * login state and address.
 */
package com.ralvavik.qinaismarthome.constant;

/**
 * SharedPreferences常量
 */

public class PreferenceFinals {

    public static final String KEY_IS_FIRST = "isFirst";
    public static final String KEY_DEN = "density";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_USER = "user";
    public static final String KEY_IS_HAS_LOGIN = "isHasLogin";

    public static final String KEY_ADDRESS = "address";

}
