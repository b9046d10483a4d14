/*
 * Registration screen: the user enters a mobile number, asks for a verification code, then submits
 * number, code and password. Asking for a code posts to the valicode endpoint and starts a
 * countdown that disables the code button. A Timer thread ticks once a second, and mHandler
 * updates the views on the main thread. Submitting checks the inputs in order and posts to the
 * register endpoint with the MD5 of the password. mHandler's REQ_REGISTER case then toasts success
 * and closes the screen. onDestroy cancels any running timer.
 */
package com.ralvavik.qinaismarthome.ui.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.util.MyPasswordTransformationMethod;
import com.ralvavik.qinaismarthome.util.StringUtils;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.VerifyUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "RegisterActivity";
	private EditText et_username;
	private EditText et_password;
	private EditText et_check_code;
	private EditText et_check_pwd;
	private Button btn_register;
	private TextView tv_get_code; //获取验证码
	private TextView tv_time; //记时时间
	private LinearLayout ll_get_code; //获取验证码控件

	/**
	 * A new Timer is created on each code request. It is cancelled when the count ends or the
	 * screen is destroyed.
	 */
	private Timer countTimer; // 计时器
	/**
	 * Seconds left. The timer thread writes it and mHandler reads it.
	 */
	private int oneMinute;

	/**
	 * Message codes for mHandler. UPDATE_BTN_SEND is the countdown tick; the other two are the
	 * request ids given to XHttpUtil.
	 */
	private static final int UPDATE_BTN_SEND = 0;
	private static final int REQ_REGISTER = 1; // 注册
	private static final int REQ_TYPE_CHECK_CODE = 2; // 获取验证码

	private String phone;
	private String password;
	private String checkPwd;
	private String checkCode;

	public RegisterActivity() {
		// true keeps the common title bar, which findView then fills in.
		super(R.layout.act_register, true);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		// tv_title and iv_left come from BaseActivity, which looks them up before calling
		// findView.
		tv_title.setText("注册");
		iv_left.setImageResource(R.drawable.top_btn_back);

		et_username = (EditText) findViewById(R.id.et_username);
		et_check_code = (EditText) findViewById(R.id.et_check_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_check_pwd = (EditText) findViewById(R.id.et_check_pwd);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		tv_time = (TextView) findViewById(R.id.tv_time);
		ll_get_code = (LinearLayout) findViewById(R.id.ll_get_code);
		btn_register = (Button) findViewById(R.id.btn_register);

		et_password.setTransformationMethod(new MyPasswordTransformationMethod());
		et_check_pwd.setTransformationMethod(new MyPasswordTransformationMethod());

		// Both clicks go to onClick, which dispatches on the view id.
		btn_register.setOnClickListener(this);
		ll_get_code.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_get_code:
			reqCheckCode();
			break;

		case R.id.btn_register:
			submitRegister();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void reqCheckCode() {
		String mobile = et_username.getText().toString();
		// Only emptiness is checked here; the number format is checked on submit.
		if (TextUtil.isEmpty(mobile)) {
			showToast(getStrFromXml(R.string.mobile_number_not_empty));
			// Focus returns to the number field so the user can correct it.
			et_username.requestFocus();
		} else {
			RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/system/valicode");
			reqParams.addBodyParameter("mobile", mobile);
			reqParams.addBodyParameter("type", "1");
			// Passes mHandler and REQ_TYPE_CHECK_CODE, which tells this request apart from
			// REQ_REGISTER.
			XHttpUtil.httpRequest(this, 1, reqParams, REQ_TYPE_CHECK_CODE, mHandler, null, true);

			// The countdown starts as soon as the request is sent, without waiting for the reply.
			ll_get_code.setBackgroundResource(R.drawable.shape_check_code_btn_bg);
			startCountTime();
		}
	}

	/**
	 * 提交注册数据
	 */
	private void submitRegister() {
		// Inputs are copied into fields first because validateRegisterData reads them from there.
		phone = et_username.getText().toString();
		checkCode = et_check_code.getText().toString();
		password = et_password.getText().toString();
		checkPwd = et_check_pwd.getText().toString();

		// Nothing is sent unless every check passes.
		if (validateRegisterData()) {
			RequestParams params = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/member/register");
			params.addBodyParameter("mobile", phone);
			// Only the MD5 hash of the password is sent, not the text itself.
			params.addBodyParameter("password", MD5.md5(password));
			params.addBodyParameter("valicode", checkCode);
			XHttpUtil.httpRequest(this, 1, params, REQ_REGISTER, mHandler, null, true);
		}
	}

	/**
	 * 校验输入数据
	 */
	private boolean validateRegisterData() {
		// Checks run in a fixed order and stop at the first failure. That check shows its toast
		// and moves focus to its field. The order is number, number format, code, password,
		// password rule, then confirmation match.
		if (!StringUtils.isNull(phone)) {
			showToast(getStrFromXml(R.string.mobile_number_not_empty));
			et_username.requestFocus();
		} else if (!VerifyUtil.isPhone(phone)) {
			showToast(getStrFromXml(R.string.mobile_number_error));
			et_username.requestFocus();
		} else if (!StringUtils.isNull(checkCode)) {
			showToast(getStrFromXml(R.string.check_code_not_empty));
			et_check_code.requestFocus();
		} else if (!StringUtils.isNull(password)) {
			showToast(getStrFromXml(R.string.pwd_not_empty));
			et_password.requestFocus();
		} else if (!VerifyUtil.isPassword(password)) {
			showToast(getStrFromXml(R.string.pwd_six));
			et_password.requestFocus();
		} else if (!checkPwd.equals(password)) {
			showToast(getStrFromXml(R.string.two_pwd_not_equal));
			et_check_pwd.requestFocus();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 记时功能
	 */
	private void startCountTime() {
		tv_time.setVisibility(View.VISIBLE);
		// Disabled so another tap can't start a second timer while one is running.
		ll_get_code.setEnabled(false);
		countTimer = new Timer();
		// Reset to 60 each time. The first tick fires at once (delay 0) and shows "(59)", then one
		// tick runs every 1000 ms. The count reaches 0 after 59 seconds, and the button comes back
		// then.
		oneMinute = 60;
		countTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so it only posts a message; the views change in
				// mHandler on the main thread.
				oneMinute -= 1;
				mHandler.sendEmptyMessage(UPDATE_BTN_SEND);
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null if no code was ever requested. Cancelling stops ticks after the screen is gone.
		if (countTimer != null) {
			countTimer.cancel();
		}
	}

	/**
	 * Built on the main thread while the activity is constructed, so its messages run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_BTN_SEND:
				// A count above 0 shows as "(n)". At 0 the button is re-enabled, its text and
				// background restored, and the timer stopped.
				if (oneMinute > 0) {
					tv_time.setText("(" + oneMinute + ")");
				} else {
					ll_get_code.setEnabled(true);
					tv_get_code.setText(getResString(R.string.send_check_code));
					countTimer.cancel();
					tv_time.setVisibility(View.GONE);
					ll_get_code.setBackgroundResource(R.drawable.shape_register_btn_bg);
				}
				break;

			case REQ_REGISTER:
				// Any message with this code is treated as a successful registration.
				showToast("注册成功");
				finish();
				break;

			default:
				break;
			}
		}
	};

}
