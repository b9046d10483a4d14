/*
 * Shows a grid of icons for the caller to pick from and returns the chosen position. The intent
 * extra "type" selects the set: 1 builds one DeviceBean per Constant.lampIcons entry, and 4 builds
 * one per Constant.sceneIcons entry. Tapping a cell moves the selected flag to that bean and
 * records its position in selectPos. The confirm button returns that position as the int extra
 * "data" with RESULT_OK. EditLampActivity uses that position as an index into Constant.lampIcons.
 */
package com.ralvavik.qinaismarthome.ui.device.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.adapter.SelectIconGridViewAdapter;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.base.BaseInteractActivity;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.bean.DeviceBean;
import com.ralvavik.qinaismarthome.bean.PassData;
import com.ralvavik.qinaismarthome.constant.Constant;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.ui.scene.act.EditAddSceneActivity;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 功能描述: 选择图标界面
 */
public class SelectIconActivity extends BaseInteractActivity implements View.OnClickListener {

    private TextView tv_right;
    public static final String TAG = "SelectDeviceActivity";
    private static final int COLUMN_WIDTH_DP = 60;
    private static final int REQ_DEVICE = 1;
    private List<DeviceBean> selectDevices;
    private String[] selectDeviceTitles;
    /**
     * Position of the chosen icon in devices, or -1 while none is chosen. It is returned to the
     * caller as the icon index.
     */
    private int selectPos = -1;
    private List<DeviceBean> devices;
    private DeviceBean selectDevice;
    private ColumnInfo columnInfo;
    private PassData passData;
    private SelectIconGridViewAdapter selectDeviceAdapter;
    private String deviceTypeStr = "";
    private GridView gv_lamp;
    private int deviceType = 1;

    public SelectIconActivity() {
        super(R.layout.act_select_icon);
    }

    @Override
    protected void getData() {
        // A missing extra gives -1, which matches neither icon set. The grid then stays empty, and
        // this code sets no title.
        deviceType = getIntent().getIntExtra("type", -1);

    }

    @Override
    protected void findView() {
        selectDevices = new ArrayList<>();
        selectDeviceTitles = getResources().getStringArray(R.array.select_device_titles);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.top_btn_back);
        devices = new ArrayList<>();
        if (deviceType == 1) { //灯具图标
            tv_title.setText("选择灯具图标");
            // Beans are added in array order, so grid position i shows icon i.
            for (int i = 0; i < Constant.lampIcons.length; i++) {
                DeviceBean bean = new DeviceBean();
                bean.setDrawableId(Constant.lampIcons[i]);
                devices.add(bean);
            }
        } else if (deviceType == 4) { //场景图标
            tv_title.setText("选择场景图标");
            for (int i = 0; i < Constant.sceneIcons.length; i++) {
                DeviceBean bean = new DeviceBean();
                bean.setDrawableId(Constant.sceneIcons[i]);
                devices.add(bean);
            }
        }
        if (devices != null) {
            initListView();
        }
        tv_right.setOnClickListener(this);
    }

    private void initListView() {
        gv_lamp = (GridView) findViewById(R.id.gv_lamp);
        selectDeviceAdapter = new SelectIconGridViewAdapter(this, devices, deviceType);
        gv_lamp.setAdapter(selectDeviceAdapter);
        gv_lamp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The previously tapped bean is flipped first, then the tapped one. Starting from
                // unselected beans, tapping 2 then 5 turns 2 off and 5 on, with selectPos 5.
                // Tapping 5 again turns it off and then back on, so selectPos stays 5.
                if (selectDevice != null) {
                    if (selectDevice.isSelected()) {
                        selectDevice.setSelected(false);
                    } else {
                        selectDevice.setSelected(true);
                    }
                }
                DeviceBean bean = devices.get(position);
                if (bean.isSelected()) {
                    bean.setSelected(false);
                    selectPos = -1;
                } else {
                    bean.setSelected(true);
                    selectPos = position;
                }
                selectDevice = devices.get(position);
                // Tells the adapter the beans changed, so the grid redraws their selected state.
                selectDeviceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the marker when selected and hides it otherwise, keeping its space in the layout.
     */
    private void changeImage(ImageView iv, boolean isSelected) {
        if (isSelected) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    private void reqDeviceList() {
        String url = OtherFinals.SERVER_URL + "/qnsmart/device/list";
        RequestParams reqParams = new RequestParams(url);
        // Sends deviceTypeStr, which is initialized empty, as the type filter. mHandler handles
        // the reply in its REQ_DEVICE case.
        reqParams.addBodyParameter("type", deviceTypeStr);
        XHttpUtil.httpRequest(this, 1, reqParams, REQ_DEVICE, mHandler, null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                backData();
                break;
        }
    }

    private void backData() {
        // Both a tapped bean and a recorded position are required before anything is returned.
        if (selectDevice != null) {
            if (selectPos >= 0) {
                // For a type other than 1 or 4, nothing happens and the screen stays open.
                if (deviceType == 1) { //返回到编辑灯具界面
                    Intent backIntent = new Intent(this, EditLampActivity.class);
                    // The result goes to the activity that started this one, and the class named
                    // in the Intent does not route it. setResult keeps this object, so the extra
                    // added next is still delivered.
                    setResult(Activity.RESULT_OK, backIntent);
                    backIntent.putExtra("data", selectPos);
                    finish();
                } else if (deviceType == 4) {//返回到编辑场景界面
                    Intent backIntent = new Intent(this, EditAddSceneActivity.class);
                    // Same as the lamp case. Here the position indexes the scene icon set.
                    setResult(Activity.RESULT_OK, backIntent);
                    backIntent.putExtra("data", selectPos);
                    finish();
                }
            } else {
                showToast("未选择任何图标");
            }
        } else {
            showToast("未选择任何图标");
        }
    }

    private Handler mHandler = new BaseHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQ_DEVICE: //获取用户绑定设备成功
                    // Replaces the icon list with the parsed response. initListView then rebuilds
                    // the grid with a new adapter and click listener.
                    devices = (List<DeviceBean>) JsonUtil.jsonToList(data, new TypeToken<List<DeviceBean>>() {
                    }.getType());
                    if (devices != null) {
                        initListView();
                    }
                    break;
            }
        }
    };
}
