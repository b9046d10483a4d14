/*
 * Lets the user choose devices of one kind (lights, blinds or music) for a scene action and
 * returns their ids as one comma-joined string. getData reads the PassData request, maps its type
 * 0–4 to a device category and requests the device list. When the reply reaches mHandler,
 * initListView marks devices chosen before as selected and devices used by the opposite action as
 * blocked, then binds them to the grid. The select-all and clear buttons set every device's
 * selected flag, and confirm runs backData, which returns nothing while any blocked device is
 * selected.
 */
package com.ralvavik.qinaismarthome.ui.scene.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.adapter.SelectDeviceAdapter;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.base.BaseInteractActivity;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.bean.DeviceBean;
import com.ralvavik.qinaismarthome.bean.PassData;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.ColumnInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SelectDeviceActivity extends BaseInteractActivity implements View.OnClickListener {

    public static final String TAG = "SelectDeviceActivity";
    /**
     * Passed to the adapter's setFlagSelectMode by the select-all and clear buttons.
     */
    public static final int STATUS_ALL = 1;
    public static final int STATUS_UN_ALL = 2;
    private PassData passData;
    private List<DeviceBean> devices;
    private List<DeviceBean> selectDevices;
    private GridView gv_lamp;
    private Button btn_all, btn_un_all;
    private SelectDeviceAdapter selectDeviceAdapter;
    /**
     * Defaults apply only if the type falls outside 0–4.
     */
    private String deviceTypeStr = "";
    private int deviceType = 1;
    private String[] selectDeviceTitles;
    private static final int REQ_DEVICE = 1;
    private ColumnInfo columnInfo;
    private TextView tv_right;
    private String canNotSelectIds;
    private static final int COLUMN_WIDTH_DP = 60;
    private int flagSelectMode = -1;

    public SelectDeviceActivity() {
        super(R.layout.act_select_device);
    }

    private Handler mHandler = new BaseHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQ_DEVICE:
                    // Replaces the empty placeholder list from findView; if parsing yields null,
                    // no adapter is created and the select buttons do nothing.
                    devices = JsonUtil.jsonToList(data, new TypeToken<List<DeviceBean>>() {
                    }.getType());
                    if (devices != null) {
                        initListView();
                    }
                    break;
            }
        }
    };

    @Override
    protected void getData() {
        // The caller must pass a PassData under "data"; getData, initListView and backData all
        // read its type and id lists.
        passData = (PassData) getIntent().getSerializableExtra("data"); // 获取传递过来的数据
        switch (passData.getType()) { // 0:亮灯选择,1:灭灯选择,2:开帘选择,3:关帘选择,4:音乐选择
            case 0:
            case 1:
                deviceTypeStr = "light";
                deviceType = 1;
                break;
            case 2:
            case 3:
                deviceTypeStr = "blind";
                deviceType = 2;
                break;
            case 4:
                deviceTypeStr = "music";
                deviceType = 3;
                break;
        }
        // Sent after deviceTypeStr is set, so the server filters by the chosen category.
        reqDeviceList();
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
        btn_all = (Button) findViewById(R.id.btn_all);
        btn_un_all = (Button) findViewById(R.id.btn_un_all);

        devices = new ArrayList<>();
        // The type indexes the title array directly, so the array needs an entry for each type
        // passed in.
        tv_title.setText(selectDeviceTitles[passData.getType()]);

        tv_right.setOnClickListener(this);
        btn_all.setOnClickListener(this);
        btn_un_all.setOnClickListener(this);
    }

    private void initListView() {
        // Example: selectedIds "3,7" with devices 3, 5 and 7 marks 3 and 7 as selected; ids with
        // no matching device are ignored.
        String selectedIds = passData.getSelectedIds();
        canNotSelectIds = passData.getCanNotSelectIds();
        if (!TextUtil.isEmpty(selectedIds)) { // 设置已选
            String[] idArray = selectedIds.split(",");
            for (int i = 0; i < idArray.length; i++) {
                for (int j = 0; j < devices.size(); j++) {
                    if (devices.get(j).getId().equals(idArray[i])) {
                        devices.get(j).setSelected(true);
                    }
                }
            }
        }
        // Blocked devices are the ones picked for the opposite action, such as lamps set to turn
        // off while choosing lamps to turn on.
        if (!TextUtil.isEmpty(canNotSelectIds)) { // 设置禁选
            String[] canNotSelectArray = canNotSelectIds.split(",");
            for (int i = 0; i < canNotSelectArray.length; i++) {
                for (int j = 0; j < devices.size(); j++) {
                    if (devices.get(j).getId().equals(canNotSelectArray[i])) {
                        devices.get(j).setCanNotSelected(true);
                    }
                }
            }
        }
        // The adapter exists only after the list has arrived, which is what the null checks in
        // onClick rely on.
        gv_lamp = (GridView) findViewById(R.id.gv_lamp);
        selectDeviceAdapter = new SelectDeviceAdapter(this, devices, deviceType);

        gv_lamp.setAdapter(selectDeviceAdapter);
        selectDeviceAdapter.notifyDataSetChanged();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    /**
     * 设备列表
     */
    private void reqDeviceList() {
        RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/smarthome/device/list");
        reqParams.addBodyParameter("type", deviceTypeStr);
        XHttpUtil.httpRequest(this, 1, reqParams, REQ_DEVICE, mHandler, null, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all: // 全选
                if (selectDeviceAdapter == null) { // 设备列表还没有返回
                    break;
                }
                // The adapter gets the mode and every device's flag is also set, so backData sees
                // the change.
                selectDeviceAdapter.setFlagSelectMode(STATUS_ALL);
                for (int i = 0; i < devices.size(); i++) {
                    devices.get(i).setSelected(true);
                }
                selectDeviceAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_un_all: // 全不选
                if (selectDeviceAdapter == null) {
                    break;
                }
                selectDeviceAdapter.setFlagSelectMode(STATUS_UN_ALL);
                for (int i = 0; i < devices.size(); i++) {
                    devices.get(i).setSelected(false);
                }
                selectDeviceAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_right:    // 确定
                backData();
                break;
        }
    }

    /**
     * 返回数据
     */
    private void backData() {
        // Scans the whole list first; a selected device that is also blocked means a conflict.
        boolean isHasCanNotSelect = false;
        StringBuilder deviceIdStrs;
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).isCanNotSelected() && devices.get(i).isSelected()) {
                isHasCanNotSelect = true;
            }
        }
        // On conflict a toast names the device kind and the screen stays open with the selection
        // kept.
        if (isHasCanNotSelect) {
            switch (passData.getType()) {
                case 0:
                case 1:
                    showToast("灯具控制冲突");
                    break;
                case 2:
                case 3:
                    showToast("窗帘控制冲突");
                    break;
                case 4:
                    showToast("音乐控制冲突");
                    break;
            }
        } else {
            deviceIdStrs = new StringBuilder();
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).isSelected()) {
                    deviceIdStrs.append(devices.get(i).getId() + ",");
                }
            }
            // Drops the trailing comma: devices 3 and 7 give "3,7," then "3,7"; with nothing
            // selected the result is "".
            if (!TextUtil.isEmpty(deviceIdStrs.toString())) {
                deviceIdStrs.deleteCharAt(deviceIdStrs.toString().length() - 1);
            }
            Log.d(TAG, "cpt_devices" + new Gson().toJson(devices));
            // setResult keeps this Intent, so the extra added after it still reaches the caller's
            // onActivityResult as "data".
            Intent backIntent = new Intent(this, EditAddSceneActivity.class);
            setResult(RESULT_OK, backIntent);
            backIntent.putExtra("data", deviceIdStrs.toString());
            finish();
        }
    }
}
