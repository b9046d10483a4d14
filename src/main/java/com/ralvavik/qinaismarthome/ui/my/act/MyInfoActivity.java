/*
 * Shows the signed-in account's phone number read from preferences, and opens ModifyPwdActivity
 * when the password row is tapped. getData loads mobile and pwd from preferences, and findView
 * binds the views, fills in the phone when StringUtils.isNull returns true, and registers the
 * click listener.
 */
package com.ralvavik.qinaismarthome.ui.my.act;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;
import com.ralvavik.qinaismarthome.util.StringUtils;

/**
 * 我的基本信息
 * 
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_username, tv_password; // 手机账号、密码
	private LinearLayout ll_common_title; // 标题栏
	private RelativeLayout rl_modify_pwd;
	
	private String phone = "",pwd = "";
	
	public MyInfoActivity() {
		super(R.layout.act_my_info);
	}

	@Override
	protected void getData() {
		phone = PreferencesUtil.getStringPreferences(this, "mobile");
		pwd = PreferencesUtil.getStringPreferences(this, "pwd");
	}

	@Override
	protected void findView() {
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.top_btn_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResString(R.string.my_info));
		
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_password = (TextView) findViewById(R.id.tv_password);
		rl_modify_pwd = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
		ll_common_title = (LinearLayout) findViewById(R.id.ll_common_title);

		// Only the password text view gets a click listener, and onClick sends it to the password
		// screen.
		tv_password.setOnClickListener(this);
		
		if (StringUtils.isNull(phone)) {
			tv_username.setText(phone);
			
		}

	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new intent, with its extras merged in.
		setIntent(intent);
		getIntent().putExtras(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_password: // 修改密码
			startActivity(ModifyPwdActivity.class);
			break;

		default:
			break;
		}

	}
}
