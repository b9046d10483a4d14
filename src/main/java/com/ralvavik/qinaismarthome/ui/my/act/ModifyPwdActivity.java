/*
 * Changes the logged-in user's password: three masked fields take the old, new and confirmation
 * passwords, and the save button runs reqModifyPwd. validateRegisterData compares the old password
 * with the one stored under pwd in preferences and checks the new one; only then are both
 * passwords MD5-hashed and posted. On success mHandler stores the new plain text under pwd so that
 * later checks compare against it, then finishes.
 */
package com.ralvavik.qinaismarthome.ui.my.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.util.MyPasswordTransformationMethod;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;
import com.ralvavik.qinaismarthome.util.StringUtils;
import com.ralvavik.qinaismarthome.util.VerifyUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

/**
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_old_pwd, et_password, et_check_pwd; // 旧密码、新密码、确认密码
	private LinearLayout ll_common_title; // 标题栏
	private Button btn_save;// 保存

	private String phone = "";
	private static final int REQ_MODIFY_PWD = 1; // 请求修改密码
	/**
	 * Reacts only to REQ_MODIFY_PWD; any other message code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQ_MODIFY_PWD: // 修改密码成功
				showToast("\u4fee\u6539\u5bc6\u7801\u6210\u529f");
				// Saving the new password keeps the pwd preference in step, because the next
				// change compares its old-password field against that value.
				PreferencesUtil.setPreferences(ModifyPwdActivity.this, "pwd", et_password.getText().toString());
				finish();
				break;
			default:
				break;
			}
		}
	};

	public ModifyPwdActivity() {
		super(R.layout.act_modify_pwd);
	}

	@Override
	protected void getData() {
		// Reads the extra data as a String; when StringUtils.isNull returns true, the value is
		// written into the old-password field.
		phone = (String) getIntent().getSerializableExtra("data");
		if (StringUtils.isNull(phone)) {
			et_old_pwd.setText(phone);
		}
	}

	@Override
	protected void findView() {
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.top_btn_back);
		tv_title.setText(getResString(R.string.modify_pwd));

		et_old_pwd = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_check_pwd = (EditText) findViewById(R.id.et_check_pwd);
		btn_save = (Button) findViewById(R.id.btn_save);
		ll_common_title = (LinearLayout) findViewById(R.id.ll_common_title);

		// 文本隐藏
		et_old_pwd.setTransformationMethod(new MyPasswordTransformationMethod());
		et_password.setTransformationMethod(new MyPasswordTransformationMethod());
		et_check_pwd.setTransformationMethod(new MyPasswordTransformationMethod());

		btn_save.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent, and its extras are merged
		// in as well.
		setIntent(intent);
		getIntent().putExtras(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:// 保存按钮
			reqModifyPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码(旧密码为登录的密码重新输入一次)
	 */
	private void reqModifyPwd() {
		String oldPwd = et_old_pwd.getText().toString();
		String newPwd = et_password.getText().toString();
		String checkPwd = et_check_pwd.getText().toString();
		if (validateRegisterData(oldPwd, newPwd, checkPwd)) {
			RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/member/updatePwd");
			// Both passwords are sent as MD5 hashes; the confirmation field is checked only on the
			// device.
			reqParams.addBodyParameter("oldPwd", MD5.md5(oldPwd));
			reqParams.addBodyParameter("newPwd", MD5.md5(newPwd));
			XHttpUtil.httpRequest(this, 1, reqParams, REQ_MODIFY_PWD, mHandler, null, true);
		}
	}

	/**
	 * 修改密码验证数据
	 * 
	 * @param oldPwd
	 * @param password
	 * @param checkPwd
	 * @return
	 */
	private boolean validateRegisterData(String oldPwd, String password, String checkPwd) {
		boolean flag = false;
		// The checks run in order and stop at the first failure, which shows a toast and focuses
		// that field; a false StringUtils.isNull result is what triggers each empty-field message
		// here.
		if (!StringUtils.isNull(oldPwd)) {
			showToast(getStrFromXml(R.string.old_pwd_not_empty));
			et_old_pwd.requestFocus();
		} else {
			// The old password must equal the plain text stored under pwd, compared with equals,
			// so case matters.
			String realPwd = PreferencesUtil.getStringPreferences(this, "pwd");
			if (!oldPwd.equals(realPwd)) {
				showToast(getStrFromXml(R.string.old_pwd_not_correct));
				et_old_pwd.requestFocus();
			} else if (!StringUtils.isNull(password)) {
				showToast(getStrFromXml(R.string.pwd_not_empty));
				et_password.requestFocus();
			} else if (!VerifyUtil.isPassword(password)) {
				showToast("\u8f93\u5165\u7684\u65b0\u5bc6\u7801\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165!");
				et_password.requestFocus();
			} else if (!StringUtils.isNull(checkPwd)) {
				showToast(getStrFromXml(R.string.pwd_not_empty));
				et_check_pwd.requestFocus();
			} else if (!checkPwd.equals(password)) {
				showToast("\u8f93\u5165\u7684\u786e\u8ba4\u5bc6\u7801\u548c\u65b0\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165!");
				et_check_pwd.requestFocus();
			} else {
				// flag becomes true only when every earlier check has passed.
				flag = true;
			}
		}

		return flag;
	}
}
