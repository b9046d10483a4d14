/*
 * Login result holding the user id and token; read-only, so only parsing fills it.
 */
package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;

/**
 * 登录返回的用户数据
 */
public class LoginDataObj implements Serializable {
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
