package com.ralvavik.qinaismarthome;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
