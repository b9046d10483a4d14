/*
 * Binds a device to the current user by its serial number, then polls the server until the binding
 * is confirmed or refused. A confirm tap, the relate icon or the open/close toggle all call
 * reqRelateDevice, which shows the progress dialog and posts the serial to the add endpoint. When
 * that response reaches mHandler, a Timer starts and sends checkBind every 2 seconds, with at most
 * one check in flight at a time. The timer stops on success, on refusal, or after its sixth tick.
 * All UI updates arrive through mHandler, because the timer runs on its own thread.
 */
package com.ralvavik.qinaismarthome.ui.my.act;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.SmartHomeApplication;
import com.ralvavik.qinaismarthome.adapter.ProductRelateAdapter;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.ProductDeviceBean;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.util.DialogUtil;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.pulltorefresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

/**
 * 产品关联设备
 */

public class ProductRelateActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView
        .OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

    /**
     * Message codes that mHandler switches on: 1 is the add response, 2 is the checkBind response,
     * and 3 is posted by the timer when polling gives up.
     */
    private final static int REQ_RELATE_DEVICE = 1;
    private final static int REQ_RELATE_IS_SUCCESS = 2;
    private final static int REQ_CHECK_STATUS_FAIL = 3;

    private PullToRefreshView refresh;
    private ListView list;
    private ImageView iv_relate;
    private ImageView iv_open_close;
    private EditText et_relate_device;
    private TextView tv_confrim;
    /**
     * Flips on every iv_open_close tap and decides whether the refresh view is shown.
     */
    private boolean isOpen = false;
    private ArrayList<ProductDeviceBean> data;
    private ProductRelateAdapter productRelateAdapter;

    /**
     * Keeps at most one checkBind request outstanding: a timer tick clears it before sending, and
     * the REQ_RELATE_IS_SUCCESS message sets it back.
     */
    private boolean isReqBack = true; //是否请求回来
    private boolean isShowFail = true; //显示请求失败框

    /**
     * Counts timer ticks since the last initTimer call, which resets it to 0.
     */
    private int countTime;
    private Timer timer;
    ProgressDialog progressdialog;

    /**
     * Receives server responses (the request code arrives in msg.what) and the failure message
     * posted by the timer thread.
     */
    private Handler mHandler = new BaseHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQ_RELATE_DEVICE: //关联设备
                    // Re-enables the confirm button that onClick disabled, then begins polling for
                    // the bind result.
                    tv_confrim.setEnabled(true);
                    initTimer();
                    break;
                case REQ_RELATE_IS_SUCCESS: { //关联状态
                    isReqBack = true;
                    // The status "1" means bound and "2" means the user may not bind this device.
                    // Any other value leaves the timer running, so the next tick asks again.
                    if (data.equals("1")) {
                        SmartHomeApplication.isRelateDevice = true;
                        // Saves the bound serial under the "device_num" key so it can be read back
                        // later.
                        PreferencesUtil.setPreferences(ProductRelateActivity.this, "device_num", et_relate_device.getText().toString());
                        showToast("关联设备成功");
                        stopTimer();
                    } else if (data.equals("2")) {
                        stopTimer();
                        showToast("该用户没有权限关联该设备");
                    }
                }
                    break;
                case REQ_CHECK_STATUS_FAIL:
                    showToast("查询关联状态失败");
                    break;
            }
        }
    };

    public ProductRelateActivity() {
        super(R.layout.act_product_relate);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.top_btn_back);
        tv_title.setText(getResString(R.string.product_relation));
        refresh = (PullToRefreshView) findViewById(R.id.refresh);
        iv_relate = (ImageView) findViewById(R.id.iv_relate);
        iv_open_close = (ImageView) findViewById(R.id.iv_open_close);
        et_relate_device = (EditText) findViewById(R.id.et_relate);
        tv_confrim = (TextView) findViewById(R.id.tv_confrim);
        refresh.setOnHeaderRefreshListener(this);
        refresh.setOnFooterRefreshListener(this);
        list = (ListView) findViewById(R.id.lv_content);
        // Created empty here; nothing in this class fills the list or attaches it to an adapter.
        data = new ArrayList<>();
        iv_open_close.setOnClickListener(this);
        iv_relate.setOnClickListener(this);
        tv_confrim.setOnClickListener(this);
        // Created once, shown by reqRelateDevice, and dismissed by stopTimer or when the input is
        // rejected.
        progressdialog = DialogUtil.createDefaultProcessDialog(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_relate:
                reqRelateDevice();
                break;
            case R.id.iv_open_close:
                // Both branches set the same image. Closing hides the list and clears the global
                // bind flag. Either way a new bind request is then sent.
                if (isOpen) {
                    iv_open_close.setImageResource(R.drawable.ic_launcher);
                    refresh.setVisibility(View.INVISIBLE);
                    isOpen = false;
                    SmartHomeApplication.isRelateDevice = false;
                } else {
                    iv_open_close.setImageResource(R.drawable.ic_launcher);
                    refresh.setVisibility(View.VISIBLE);
                    isOpen = true;
                }
                reqRelateDevice();
                break;
            case R.id.tv_confrim: //确定按钮
                // Disabled to block repeat taps until the add response arrives or the empty-input
                // check re-enables it.
                tv_confrim.setEnabled(false);
                reqRelateDevice();
                break;
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    /**
     * Ticks fire at 0, 2, 4, 6, 8 and 10 seconds. Ticks 1 to 5 may send a check. Tick 6 gives
     * countTime 6 > 5, so it posts the failure and stops, about 10 seconds after the add response.
     */
    private void initTimer() {
        countTime = 0;
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, not the UI thread.
                countTime++;
                if(countTime > 5) {
                    mHandler.sendEmptyMessage(REQ_CHECK_STATUS_FAIL);
                    stopTimer();
                } else {
                    if(isReqBack) {
                        isReqBack = false;
                        reqRelateIsSuccess();
                    }
                }
            }
        };
        // Cancels any earlier timer so that a second add response does not leave two pollers
        // running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(timerTask, 0, 2000);
    }

    private void stopTimer() {
        // The null check lets this be called when no timer is running, for example after success
        // has already stopped it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if(progressdialog != null) {
            progressdialog.dismiss();
        }
    }

    //请求关联设备
    private void reqRelateDevice() {
        if(progressdialog != null) {
            progressdialog.show();
        }

        String sn = et_relate_device.getText().toString();
        // On an empty serial the dialog is dismissed and the button re-enabled, so the user can
        // correct the input and retry.
        if(TextUtil.isEmpty(sn)) {
            showToast("设备号不能为空");
            if(progressdialog != null) {
                progressdialog.dismiss();
            }
            tv_confrim.setEnabled(true);
        } else {
            RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/mainctrl/add");
            reqParams.addBodyParameter("sn", sn);
            // The response is delivered to mHandler with what set to REQ_RELATE_DEVICE.
            XHttpUtil.httpRequest(this, 1, reqParams, REQ_RELATE_DEVICE, mHandler, null, false);
        }
    }

    private void reqRelateIsSuccess() {
        // Called from the timer thread; it reads the field again, so any edit made during polling
        // changes the serial being checked. If the field is empty, no request is sent and
        // isReqBack stays false, so later ticks send nothing until the timeout.
        String sn = et_relate_device.getText().toString();
        if(TextUtil.isEmpty(sn)) {
            showToast("设备号不能为空");
        } else {
            RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/mainctrl/checkBind");
            reqParams.addBodyParameter("sn", sn);
            XHttpUtil.httpRequest(this, 1, reqParams, REQ_RELATE_IS_SUCCESS, mHandler, null, false);
        }
    }
}
