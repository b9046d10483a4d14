/*
 * Lists the main controllers bound to the user and lets them rename, switch to or delete one.
 * getData requests the list, and the handler parses it into a SwitchRelateHistoryBean, which
 * provides the current id and the device list for a new adapter. Row buttons report back through
 * onCustomListener, which acts on the tag of the clicked view. Switching posts the chosen id and,
 * on success, moves the current marker. Deleting posts the serial and then reloads the whole list.
 * Renaming opens an edit screen, and the returned name is written into the remembered bean.
 */
package com.ralvavik.qinaismarthome.ui.my.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.adapter.OnCustomListener;
import com.ralvavik.qinaismarthome.adapter.SwitchRelateAdapter;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.ProductDeviceBean;
import com.ralvavik.qinaismarthome.bean.SwitchRelateHistoryBean;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.pulltorefresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 切换关联设备
 */

public class SwitchRelateActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView
        .OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

    /**
     * REQ_CODE_EDIT is a request code for activity results, while the next three are handler
     * message codes. Because they travel on separate channels, both can use 1.
     */
    private final static int REQ_CODE_EDIT = 1;
    private final static int REQ_RELATE_HISTORY = 1;
    private final static int REQ_RELATE_SWITCH = 2;
    private final static int REQ_DELETE_SWITCH = 3;
    private ImageView iv_open_close;
    private ListView list;
    private List<ProductDeviceBean> productDevices;
    private SwitchRelateAdapter switchRelateAdapter;
    private boolean isOpen = false;
    /**
     * Set just before a switch request so the success handler knows which id has become current.
     */
    private String needSwitchId; //需要切换设备的id
    private String currentId; //当前设备的id
    /**
     * The bean of the last row edited or deleted; onActivityResult renames it.
     */
    private ProductDeviceBean editDevice;

    private SwitchRelateHistoryBean switchRelateHistoryBean;

    private Handler mHandler = new BaseHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQ_RELATE_HISTORY:
                    // If parsing yields null, the previous list and adapter stay in place.
                    switchRelateHistoryBean = JsonUtil.jsonToBean(data, SwitchRelateHistoryBean.class);
                    if(switchRelateHistoryBean != null) {
                        currentId = switchRelateHistoryBean.getCurrentId();
                        productDevices = switchRelateHistoryBean.getMlist();
                        switchRelateAdapter = new SwitchRelateAdapter(SwitchRelateActivity.this, productDevices);
                        // The listener is attached only here, so row actions exist only after a
                        // list response has set productDevices and currentId.
                        switchRelateAdapter.setListener(onCustomListener);
                        switchRelateAdapter.setCurrentId(currentId);
                        list.setAdapter(switchRelateAdapter);
                    }
                    break;
                case REQ_RELATE_SWITCH:
                    showToast("切换成功");
                    // Records the new current id and redraws the rows so the current marker moves.
                    currentId = needSwitchId;
                    switchRelateAdapter.setCurrentId(needSwitchId);
                    switchRelateAdapter.notifyDataSetChanged();
                    break;
                case REQ_DELETE_SWITCH:
                    showToast("删除成功");
                    // Reloads from the server instead of removing the row locally, so the adapter
                    // is rebuilt from the server's state.
                    reqSwitchHistory();
                    break;
            }
        }
    };

    /**
     * Dispatches on the clicked view's tag: "edit", "switch" or "delete". Any other tag is
     * ignored.
     */
    private OnCustomListener onCustomListener = new OnCustomListener() {
        @Override
        public void onCustomerListener(View v, int position) {
            String tag = v.getTag().toString();
            if ("edit".equals(tag)) { //编辑
                // Remembered so onActivityResult knows which bean to rename.
                editDevice = productDevices.get(position);
                startActivityForResult(EditSwitchRelateActivity.class, editDevice, REQ_CODE_EDIT);
            } else if ("switch".equals(tag)) { //切换
                ProductDeviceBean bean = productDevices.get(position);
                // Tapping the row that is already current only shows a toast; no request is sent.
                if(currentId.equals(bean.getId())) {
                    showToast("不能切换当前设备");
                } else {
                    needSwitchId = bean.getId();
                    reqSwitchDevice();
                }
            } else if("delete".equals(tag)) {
                editDevice = productDevices.get(position);
                reqDeleteDevice(editDevice);
            }
        }
    };


    public SwitchRelateActivity() {
        super(R.layout.act_switch_relate);
    }

    @Override
    protected void getData() {
        reqSwitchHistory();
    }

    @Override
    protected void findView() {
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.top_btn_back);
        tv_title.setText(getResString(R.string.switch_relation));
        iv_open_close = (ImageView) findViewById(R.id.iv_open_close);
        list = (ListView) findViewById(R.id.lv_content);
        productDevices = new ArrayList<>();
        // Builds five beans named QN0000 to QN0004. Only a list response attaches an adapter,
        // which uses the list that response provides.
        for(int i = 0; i < 5; i++) {
            ProductDeviceBean bean = new ProductDeviceBean();
            bean.setName("QN000"+i);
            productDevices.add(bean);
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //页面返回的码，判断是哪个页面返回的
        //RESULT_OK是有返回数据

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_EDIT: //修改过名字
                    // The new name comes back in the "data" extra and is written into the bean
                    // remembered when the edit began.
                    String name = data.getStringExtra("data");
                    editDevice.setName(name);
                    switchRelateAdapter.notifyDataSetChanged();
                    break;

            }
        }
    }

    private void reqSwitchHistory() {
        RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/mainctrl/list");
        XHttpUtil.httpRequest(this, 1, reqParams, REQ_RELATE_HISTORY, mHandler, null, false);
    }

    private void reqSwitchDevice() {
        RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/mainctrl/change");
        // The switch request sends the device id as "mid", whereas delete sends the device's
        // serial as "sn".
        reqParams.addBodyParameter("mid", needSwitchId);
        XHttpUtil.httpRequest(this, 1, reqParams, REQ_RELATE_SWITCH, mHandler, null, false);
    }

    private void reqDeleteDevice(ProductDeviceBean bean) {
        RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/mainctrl/delete");
        reqParams.addBodyParameter("sn", bean.getSn());
        XHttpUtil.httpRequest(this, 1, reqParams, REQ_DELETE_SWITCH, mHandler, null, false);
    }
}
