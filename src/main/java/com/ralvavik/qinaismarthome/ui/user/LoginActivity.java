/*
 * Logs a user in with phone and password and opens MainActivity on success. When no phone is at
 * hand, findView loads a saved mobile and pwd and calls reqLogin at once, so a returning user is
 * logged in without a tap. reqLogin validates the fields and posts the phone with an MD5 hash of
 * the password. mHandler parses the reply into LoginDataObj, puts the id and token into
 * SmartHomeApplication's static fields and user data, and saves them to spUser along with the
 * typed phone and password. Back ends the whole app.
 */
package com.ralvavik.qinaismarthome.ui.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.SmartHomeApplication;
import com.ralvavik.qinaismarthome.base.ActivityExitManage;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.LoginDataObj;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.ui.MainActivity;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.MyPasswordTransformationMethod;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;
import com.ralvavik.qinaismarthome.util.StringUtils;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.VerifyUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {
	
	private static final String TAG = "LoginActivity";
	
	private EditText et_username;
	private EditText et_password;
	private Button btn_login;
	private Button btn_register;
	private Button btn_forget_pwd;
	private LinearLayout ll_common_title;
	
	private static final int REQ_TYPE_LOGIN = 1; //登陆
	
	private LoginDataObj loginObj;
	
	private String phone = "";
	private String pwd = "";
	
	public LoginActivity() {
		super(R.layout.act_login , false);
	}
	
	@Override
	protected void getData() {
		// The phone may arrive as the "data" extra; using it here needs et_username to be already
		// bound by findView.
		phone = (String)getIntent().getSerializableExtra("data");
		Log.d(TAG, "cpt_phone" + phone);
		// StringUtils.isNull serves as a has-content test here, so a non-empty phone is copied
		// into the field.
		if (StringUtils.isNull(phone)) {
			et_username.setText(phone);
		}
	}

	@Override
	protected void findView() {
		
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_forget_pwd = (Button) findViewById(R.id.btn_forget_pwd);
		
		et_password.setTransformationMethod(new MyPasswordTransformationMethod());
		ll_common_title = (LinearLayout) findViewById(R.id.ll_common_title);
		ll_common_title.setVisibility(View.GONE); 
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_forget_pwd.setOnClickListener(this);

		//判断用户是否第一次登陆，是否要自动登陆
		if (TextUtil.isEmpty(phone)) {
			// Reads the "mobile" and "pwd" keys, the same key names the login reply handler
			// writes.
			phone = PreferencesUtil.getStringPreferences(this, "mobile");
			pwd = PreferencesUtil.getStringPreferences(this, "pwd");
			if(!TextUtil.isEmpty(phone)){
				et_username.setText(phone);
				et_password.setText(pwd);
				// Goes through the same validation as a manual tap, so a saved entry that fails it
				// shows a toast instead of logging in.
				reqLogin();
			}
		}
		
	}

	@Override
	protected void refreshView() {

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
			// 将当前的intent 设置到getInttent() 当中
		setIntent(intent);
		getIntent().putExtras(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_login: // 登录
			reqLogin();
			
			break;
			
		case R.id.btn_register: // 注册
			startActivity(RegisterActivity.class);
			
			break;
			
		case R.id.btn_forget_pwd: // 忘记密码
			startActivity(ForgetPwdActivity.class);
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发起登陆请求
	 */
	private void reqLogin() {
		
		phone = et_username.getText().toString();
		pwd = et_password.getText().toString();
		
		// Checks stop at the first failure, which decides the toast and the focused field; isNull
		// returning false is taken as an empty field.
		if(!StringUtils.isNull(phone)){
			showToast(getStrFromXml(R.string.mobile_number_not_empty));
			et_username.requestFocus();
		}else if(!VerifyUtil.isPhone(phone)){
			showToast(getStrFromXml(R.string.mobile_number_error));
			et_username.requestFocus();
		}else if(!StringUtils.isNull(pwd)){
			showToast(getStrFromXml(R.string.pwd_not_empty));
			et_password.requestFocus();
		}else if(!VerifyUtil.isPassword(pwd)){
			showToast(getStrFromXml(R.string.pwd_six));
			et_password.requestFocus();
		}else{
			RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/member/login");
			reqParams.addBodyParameter("mobile", phone);
			// Only the MD5 hash of the password is sent to the server.
			reqParams.addBodyParameter("password", MD5.md5(pwd));
			
			XHttpUtil.httpRequest(LoginActivity.this, 1, reqParams, REQ_TYPE_LOGIN, mHandler, null, true);
		}
	};
	
	private Handler mHandler = new BaseHandler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQ_TYPE_LOGIN:
				// A null parse result shows the retry toast and stays on this screen.
				loginObj = JsonUtil.jsonToBean(data, LoginDataObj.class);
				if(loginObj != null){
					// The static id and token are set before MainActivity starts, so screens it
					// opens can read them.
					SmartHomeApplication.userId = loginObj.getId();
					SmartHomeApplication.userToken = loginObj.getToken();
					((SmartHomeApplication) getApplication()).setUserData(loginObj);

					SharedPreferences.Editor editor = SmartHomeApplication.spUser.edit();
					editor.putString("user_id", loginObj.getId());
					editor.putString("user_token", loginObj.getToken());
					editor.putString("mobile", et_username.getText().toString());
					// The raw text of both fields is stored, not the hash, so the auto-login in
					// findView can refill the password field and hash it again.
					editor.putString("pwd", et_password.getText().toString());
					editor.commit();
					
					startActivity(MainActivity.class);
					
				}else{
					showToast("登陆异常,请重新登陆");
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 重写返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen, calls ActivityExitManage.finishAll and then ends the process
		// with System.exit, so the return below is reached only for other keys or actions.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			ActivityExitManage.finishAll();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

}
