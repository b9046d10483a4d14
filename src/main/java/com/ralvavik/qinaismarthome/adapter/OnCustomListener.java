/*
 * Callback the adapters invoke with the clicked view and its row position.
 */
package com.ralvavik.qinaismarthome.adapter;

import android.view.View;

/**
 * 自定义监听方法接口
 * 
 */
public interface OnCustomListener {

	void onCustomerListener(View view, int position);

}
