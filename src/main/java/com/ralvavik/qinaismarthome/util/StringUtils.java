package com.ralvavik.qinaismarthome.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 注意：字符串有内容时返回 true，为 null 或空串时返回 false（各调用处都按此含义使用）
     */
    public static boolean isNull(String str) {
        return str != null && str.length() > 0;
    }
}
