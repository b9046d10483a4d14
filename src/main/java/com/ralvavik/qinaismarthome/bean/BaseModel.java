package com.ralvavik.qinaismarthome.bean;

import java.io.Serializable;

/**
 * 接口返回数据的基类
 */
public class BaseModel implements Serializable {
}
