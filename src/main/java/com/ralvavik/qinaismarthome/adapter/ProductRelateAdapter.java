package com.ralvavik.qinaismarthome.adapter;

/**
 * 产品关联设备列表的适配器（关联界面只声明了它，尚未使用）
 */
public class ProductRelateAdapter {
}
