package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. The real SDK is a native map renderer that no
 * package registry serves; the app only calls initialize() at start-up and shows no map, so this
 * plain stand-in does nothing.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
