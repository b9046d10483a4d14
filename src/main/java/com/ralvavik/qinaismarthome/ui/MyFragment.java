/*
 * Shows the "my" tab page: findView sets the title and wires five buttons to this fragment's
 * onClick. Four of them open their own activities, and the logout button clears the stored login
 * state before returning to LoginActivity.
 */
package com.ralvavik.qinaismarthome.ui;

import android.view.View;
import android.widget.Button;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.ActivityExitManage;
import com.ralvavik.qinaismarthome.base.BaseFragment;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.constant.PreferenceFinals;
import com.ralvavik.qinaismarthome.ui.my.act.AboutUsActivity;
import com.ralvavik.qinaismarthome.ui.my.act.MyInfoActivity;
import com.ralvavik.qinaismarthome.ui.my.act.ProductRelateActivity;
import com.ralvavik.qinaismarthome.ui.my.act.SwitchRelateActivity;
import com.ralvavik.qinaismarthome.ui.user.LoginActivity;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;

public class MyFragment extends BaseFragment implements View.OnClickListener {

	// Constants
	public static final String TAG = "MyFragment";

	private Button btn_my_info;
	private Button btn_product_relation;
	private Button btn_switch_relation;
	private Button btn_about_me;
	private Button btn_logout;

	/**
	 * The layout id goes to BaseFragment, which provides the findViewById, tv_title and
	 * startActivity members used below.
	 */
	public MyFragment() {
		super(R.layout.fg_my);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.my));
		btn_my_info = (Button) findViewById(R.id.btn_my_info);
		btn_product_relation = (Button) findViewById(R.id.btn_product_relation);
		btn_switch_relation = (Button) findViewById(R.id.btn_switch_relation);
		btn_about_me = (Button) findViewById(R.id.btn_about_me);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		btn_my_info.setOnClickListener(this);
		btn_product_relation.setOnClickListener(this);
		btn_switch_relation.setOnClickListener(this);
		btn_about_me.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_info:
			this.startActivity(MyInfoActivity.class);
			break;
		case R.id.btn_product_relation:
			this.startActivity(ProductRelateActivity.class);
			break;
		case R.id.btn_switch_relation:
			this.startActivity(SwitchRelateActivity.class);
			break;
		case R.id.btn_about_me:
			this.startActivity(AboutUsActivity.class);
			break;
		case R.id.btn_logout:
			// Clearing KEY_IS_HAS_LOGIN is what makes SplashActivity route to LoginActivity on the
			// next launch; the stored mobile number and user are emptied along with it.
			PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.KEY_IS_HAS_LOGIN, false);
			PreferencesUtil.setPreferences(getActivity(), "mobile", "");
			PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.KEY_USER, "");
			// The preferences are written through getActivity() before that activity is finished;
			// finishAll then closes the other tracked activities before the login screen is
			// started.
			getActivity().finish();
			ActivityExitManage.finishAll();
			this.startActivity(LoginActivity.class);
			break;
		}

	}

}
