/*
 * Lets the user rename a switch relation that is passed in as a ProductDeviceBean, and saves the
 * new name to the server. getData reads the bean from the intent extra data, findView fills the
 * name field and device number from it, and the save text button calls reqEditRelate. When the
 * update request succeeds, mHandler shows a toast, sets RESULT_OK with an intent that carries the
 * new name under data, and finishes.
 */
package com.ralvavik.qinaismarthome.ui.my.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.ProductDeviceBean;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;

import org.xutils.http.RequestParams;

/**
 * 编辑开关关联
 */
public class EditSwitchRelateActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQ_EDIT_RELATE = 1;
	private EditText et_product_name;
	private TextView tv_device_num;
	private ProductDeviceBean productDeviceBean;
	private Handler mHandler = new BaseHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQ_EDIT_RELATE: // 编辑关联成功
				showToast("\u7f16\u8f91\u6210\u529f");
				Intent backIntent = new Intent(EditSwitchRelateActivity.this, SwitchRelateActivity.class);
				setResult(Activity.RESULT_OK, backIntent);
				backIntent.putExtra("data", productDeviceBean.getName());
				finish();
				break;
			default:
				break;
			}
		}
	};

	public EditSwitchRelateActivity() {
		super(R.layout.act_edit_switch_relate);
	}

	@Override
	protected void getData() {
		// The bean must arrive as a Serializable extra under the key data; findView fills the
		// fields only when it is non-null.
		productDeviceBean = (ProductDeviceBean) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void findView() {
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.top_btn_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(getResString(R.string.save));
		tv_left = (TextView) findViewById(R.id.tv_left);
		// The left text button shows a cancel label but gets no click listener here.
		tv_left.setText("\u53d6\u6d88");
		et_product_name = (EditText) findViewById(R.id.et_product_name);
		tv_device_num = (TextView) findViewById(R.id.tv_device_num);
		
		tv_title.setText(getResString(R.string.edit));
		
		tv_right.setOnClickListener(this);
		if (productDeviceBean != null) {
			et_product_name.setText(productDeviceBean.getName());
			tv_device_num.setText("\u8bbe\u5907\u53f7:"+productDeviceBean.getSn());
		}
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right: // 保存
			reqEditRelate();
			break;
		default:
			break;
		}
	}

	
	/**
	 * 请求 编辑关联
	 */
	private void reqEditRelate() {
		String relateName = et_product_name.getText().toString();
		// The bean's name is updated before the empty check, so it holds the typed text even when
		// the check fails.
		productDeviceBean.setName(relateName);
		// An empty name only shows a toast, and no request is sent.
		if (TextUtil.isEmpty(relateName)) {
			showToast("\u5173\u8054\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
		} else {
			RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/mainctrl/update");
			// The bean's id is sent as mid together with the new name.
			reqParams.addBodyParameter("mid", productDeviceBean.getId());
			reqParams.addBodyParameter("name", relateName);
			XHttpUtil.httpRequest(this, 1, reqParams, REQ_EDIT_RELATE, mHandler, null, false);
		}
	}
}
