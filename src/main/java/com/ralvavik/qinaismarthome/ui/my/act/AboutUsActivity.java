/*
 * Shows the about page from the server in a WebView under a title bar with a back icon. findView
 * sets the title and then calls initWebView, which turns on zoom and JavaScript and sets a
 * transparent background before loading the page.
 */
package com.ralvavik.qinaismarthome.ui.my.act;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.constant.OtherFinals;

public class AboutUsActivity extends BaseActivity {
	protected static final String TAG = null;
	private WebView wv_about;

	public AboutUsActivity() {
		super(R.layout.act_about_us);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.about_us));
		iv_left.setImageResource(R.drawable.top_btn_back);

		wv_about = (WebView) findViewById(R.id.wv_about);
		initWebView();
	}

	@Override
	protected void refreshView() {
	}

	private void initWebView() {
		WebSettings webSettings = wv_about.getSettings();
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true); // 支持javascript
		wv_about.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		// Loading the URL here and returning true keeps every clicked link inside this WebView
		// instead of handing it to another app.
		wv_about.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		wv_about.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean isPressedBack = false;
				// Back is consumed only on key-down and only while the WebView has history to go
				// back to; otherwise returning false lets the activity handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_about.canGoBack()) {
						wv_about.goBack();
						isPressedBack = true;
					}
				}
				return isPressedBack;
			}
		});
		wv_about.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {// 动态的显示网页加载过程、、newProgress为0到100
				// Progress is only written to the debug log; nothing on screen changes.
				Log.d(TAG, "cpt_webClient = " + newProgress);
			}
		});
		wv_about.loadUrl(OtherFinals.SERVER_URL + "/qnsmart/system/about");
	}

}
