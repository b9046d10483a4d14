/*
 * Shows the about-us layout with its title and back icon set, and loads no content into it.
 */
package com.ralvavik.qinaismarthome.ui.my.act;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.BaseActivity;

public class AboutUsActivity2 extends BaseActivity {

	public AboutUsActivity2() {
		super(R.layout.act_about_us);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.about_us));
		iv_left.setImageResource(R.drawable.top_btn_back);
	}

	@Override
	protected void refreshView() {
	}

}
