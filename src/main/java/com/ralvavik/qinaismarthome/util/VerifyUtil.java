/*
 * A phone must be non-null and fully match TextUtil.PATTERN_MOBILE; a password must be non-null
 * with six or more characters of any kind.
 */
package com.ralvavik.qinaismarthome.util;

/**
 * 输入校验
 */
public class VerifyUtil {

    public static boolean isPhone(String phone) {
        return phone != null && phone.matches(TextUtil.PATTERN_MOBILE);
    }

    /**
     * 密码至少6位
     */
    public static boolean isPassword(String pwd) {
        return pwd != null && pwd.length() >= 6;
    }
}
