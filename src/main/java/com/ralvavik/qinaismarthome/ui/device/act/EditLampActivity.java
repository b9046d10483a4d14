/*
 * Edits one lamp passed as a LampBean in the intent extra "data": its name, its icon, an h:m:s
 * delay and h:m open and close schedules with on/off toggles. getData copies the bean's times and
 * sch code into fields. Tapping a time row stores the row id in select_ll_id and opens one shared
 * panel, whose pickers write straight into those fields. Confirm copies the fields into the bean,
 * and cancel reloads them from it. Save posts the name, the icon, the non-empty times and an sch
 * code built from the toggles, and the REQ_EDIT_LAMP reply finishes the screen with the new name
 * as result.
 */
package com.ralvavik.qinaismarthome.ui.device.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.LampBean;
import com.ralvavik.qinaismarthome.constant.Constant;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.ui.my.act.SwitchRelateActivity;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.TimePicker;
import com.ralvavik.qinaismarthome.view.TimePicker2;

import org.xutils.http.RequestParams;

/**
 * 功能描述: 灯光编辑界面
 */
public class EditLampActivity extends BaseActivity implements View.OnClickListener{

    /**
     * REQ_EDIT_LAMP shares the value 1 with REQ_CODE_LAMP without clashing. REQ_CODE_LAMP is an
     * activity request code, and REQ_EDIT_LAMP is the message what that mHandler handles.
     */
    private static final String TAG = null;
    private static final int REQ_CODE_LAMP = 1;
    private static final int REQ_EDIT_LAMP = 1;

    private EditText et_lamp_name;
    private LinearLayout ll_select_time;
    private LinearLayout ll_delay_close;
    private LinearLayout ll_fixed_time_close_lamp;
    private LinearLayout ll_fixed_time_open_lamp;
    private TextView tv_confrim_time;
    private TextView tv_cancel_time;
    private TimePicker time_picker;
    private TimePicker2 hour_minute_picker;
    private ToggleButton tg_open_lamp;
    private ToggleButton tg_close_lamp;
    private LampBean lamp;
    private int second;
    private int hour;
    private int minute;
    /**
     * Schedule times are held as "h:m" with no zero padding, e.g. "7:5". A null or empty value
     * means unset, and reqEditLamp leaves it out of the request.
     */
    private String closeLampTime;
    private String openLampTime;
    /**
     * The bean's sch code: "1" checks tg_open_lamp, "2" checks tg_close_lamp and "3" checks both
     * in findView. reqEditLamp rebuilds it from the toggles.
     */
    private String lampStatus;
    /**
     * Delay as "h:m:s" with no padding, e.g. "0:30:0".
     */
    private String delayTime;
    private int sch = 0;
    /**
     * Last icon index returned by SelectIconActivity, which is a position in Constant.lampIcons.
     */
    private int iconId;
    private ImageView iv_lamp1;
    private ImageView iv_lamp1_status;
    private ImageView iv_lamp2;
    private ImageView iv_lamp2_status;
    private ImageView iv_lamp3;
    private ImageView iv_lamp3_status;
    private ImageView iv_lamp4;
    private ImageView iv_lamp4_status;
    private ImageView iv_lamp5;
    private ImageView iv_lamp5_status;
    /**
     * The image shown disabled marks the current icon choice, and iv_status_selected is its
     * visible status marker. Each new choice re-enables the old image, hides the old marker and
     * moves both references.
     */
    private ImageView iv_selected;
    private ImageView iv_status_selected;
    private TextView tv_more_lamp;
    private int selectLLId;

    public EditLampActivity() {
        super(R.layout.act_edit_lamp);
    }

    @Override
    protected void getData() {
        // The bean arrives as a Serializable extra. When it is absent, all four time and status
        // fields stay null.
        lamp = (LampBean) getIntent().getSerializableExtra("data");
        if (lamp != null) {
            delayTime = lamp.getDelay();
            openLampTime = lamp.getSchOn();
            closeLampTime = lamp.getSchOff();
            lampStatus = lamp.getSch();
        }
    }

    @Override
    protected void findView() {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setImageResource(R.drawable.top_btn_back);
        tv_more_lamp = (TextView) findViewById(R.id.tv_more_lamp);
        tv_title.setText(getResString(R.string.edit));
        ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time);
        // The time panel starts hidden. showSelectTime reveals it, and initTimePicker and
        // confirmTimeSelect hide it again.
        ll_select_time.setVisibility(View.INVISIBLE);
        ll_delay_close = (LinearLayout) findViewById(R.id.ll_delay_close);
        ll_fixed_time_close_lamp = (LinearLayout) findViewById(R.id.ll_fixed_time_close_lamp);
        ll_fixed_time_open_lamp = (LinearLayout) findViewById(R.id.ll_fixed_time_open_lamp);
        et_lamp_name = (EditText) findViewById(R.id.et_lamp_name);
        tv_confrim_time = (TextView) findViewById(R.id.tv_confrim_time);
        tv_cancel_time = (TextView) findViewById(R.id.tv_cancel_time);
        iv_lamp1 = (ImageView) findViewById(R.id.iv_lamp1);
        iv_lamp2 = (ImageView) findViewById(R.id.iv_lamp2);
        iv_lamp3 = (ImageView) findViewById(R.id.iv_lamp3);
        iv_lamp4 = (ImageView) findViewById(R.id.iv_lamp4);
        iv_lamp5 = (ImageView) findViewById(R.id.iv_lamp5);
        iv_lamp1_status = (ImageView) findViewById(R.id.iv_lamp1_status);
        iv_lamp2_status = (ImageView) findViewById(R.id.iv_lamp2_status);
        iv_lamp3_status = (ImageView) findViewById(R.id.iv_lamp3_status);
        iv_lamp4_status = (ImageView) findViewById(R.id.iv_lamp4_status);
        iv_lamp5_status = (ImageView) findViewById(R.id.iv_lamp5_status);
        rl_lamp5 = (RelativeLayout) findViewById(R.id.rl_lamp5);
        // Starts the choice on iv_lamp1, so getIconOrder and onActivityResult have a previous
        // image to re-enable and a marker to hide.
        iv_selected = iv_lamp1;
        iv_status_selected = iv_lamp1_status;
        time_picker = (TimePicker) findViewById(R.id.time_picker);
        hour_minute_picker = (TimePicker2) findViewById(R.id.date_picker);
        //时间监听
        time_picker.setOnChangeListener(new TimePicker.OnChangeListener() {
            @Override
            public void onChange(int h, int m, int s) {
                // The picker reports 1-based positions, so each value is one less than its
                // position. For example, positions 1, 31, 1 give delay "0:30:0".
                int c_h = h - 1;
                int c_m = m - 1;
                int c_s = s - 1;
                hour = c_h;
                minute = c_m;
                second = c_s;
                // Each change is kept at once; confirming stores it in the bean, cancel reloads it.
                delayTime = c_h + ":" + c_m + ":" + c_s;
                Log.d(TAG, "cpt_time = " + delayTime);
            }
        });
        hour_minute_picker.setOnChangeListener(new TimePicker2.OnChangeListener() {
            @Override
            public void onChange(int h, int m) {
                // Uses the same 1-based shift. The value goes to the close or open time according
                // to the row that opened the panel. While the delay row is selected, this listener
                // stores neither time.
                int c_h = h - 1;
                int c_m = m - 1;
                hour = c_h;
                minute = c_m;
                if (select_ll_id == R.id.ll_fixed_time_close_lamp) {
                    closeLampTime = c_h + ":" + c_m;
                } else if (select_ll_id == R.id.ll_fixed_time_open_lamp) {
                    openLampTime = c_h + ":" + c_m;
                }
                Log.d(TAG, "cpt_time = " + closeLampTime + "open = " + openLampTime);
            }
        });
        tg_open_lamp = (ToggleButton) findViewById(R.id.tg_open_lamp);
        tg_close_lamp = (ToggleButton) findViewById(R.id.tg_close_lamp);
        // Needs lampStatus to have been filled by getData from a bean. A code other than "1", "2"
        // or "3", such as "0", checks neither toggle here.
        if (lampStatus.equals("1")) {
            tg_open_lamp.setChecked(true);
        } else if (lampStatus.equals("2")) {
            tg_close_lamp.setChecked(true);
        } else if (lampStatus.equals("3")) {
            tg_close_lamp.setChecked(true);
            tg_open_lamp.setChecked(true);
        }
        tg_open_lamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // select_ll_id stays on the schedule row whose panel is open.
                if (isChecked) {
                    // Setting the value the button already holds changes nothing, so this call
                    // does not fire the listener again.
                    tg_open_lamp.setChecked(true);
                } else {
                    tg_open_lamp.setChecked(false);
                }
            }
        });
        tg_close_lamp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tg_close_lamp.setChecked(true);
                } else {
                    tg_close_lamp.setChecked(false);
                }
            }
        });
        if (lamp != null) {
            et_lamp_name.setText(lamp.getName());
        }
        // The activity handles each of these clicks itself in onClick.
        ll_select_time.setOnClickListener(this);
        tv_cancel_time.setOnClickListener(this);
        tv_confrim_time.setOnClickListener(this);
        ll_delay_close.setOnClickListener(this);
        ll_fixed_time_close_lamp.setOnClickListener(this);
        ll_fixed_time_open_lamp.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_more_lamp.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more_lamp:
                Intent intent = new Intent(this, SelectIconActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, REQ_CODE_LAMP);
                break;
            case R.id.ll_delay_close:
            case R.id.ll_fixed_time_open_lamp:
            case R.id.ll_fixed_time_close_lamp:
                // Records which row opened the panel. initTimePicker and the TimePicker2 listener
                // read this id to choose between the close and open fields.
                select_ll_id = v.getId();
                showSelectTime();
                break;
            case R.id.tv_cancel_time:
                // Cancel drops the edits made since the last confirm by reloading the fields from
                // the bean, so lamp must be non-null here. initTimePicker then resets the pickers
                // and hides the panel.
                delayTime = lamp.getDelay();
                openLampTime = lamp.getSchOn();
                closeLampTime = lamp.getSchOff();
                initTimePicker();
                break;
            case R.id.tv_confrim_time:
                // Confirm only updates the local bean. Nothing reaches the server until save.
                confirmTimeSelect();
                break;
            case R.id.tv_right:
                // Save reads the fields rather than the bean, so picker changes are sent even if
                // confirm was never pressed.
                reqEditLamp();
                break;
        }
    }

    private RelativeLayout rl_lamp5;
    private int select_ll_id;
    private void showSelectTime() {
        // initTimePicker hides the panel, so it has to run before the panel is made visible on the
        // next line.
        initTimePicker();
        ll_select_time.setVisibility(View.VISIBLE);
        // The delay row uses the three-column h:m:s picker, and both schedule rows share the
        // hour-minute picker.
        if (select_ll_id == R.id.ll_delay_close) {
            time_picker.setVisibility(View.VISIBLE);
            hour_minute_picker.setVisibility(View.GONE);
        } else {
            time_picker.setVisibility(View.GONE);
            hour_minute_picker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the pickers from the stored strings and closes the panel. It runs on opening and on
     * cancel, after the strings are reloaded from the bean. Empty values reset to index 1, i.e.
     * 0:00. Example: "7:5" gives resetTime(8, 6).
     */
    private void initTimePicker() {
        ll_select_time.setVisibility(View.GONE);
        if (time_picker != null) {
            if (TextUtil.isEmpty(delayTime)) {
                time_picker.resetTime(1, 1, 1);
            } else {
                // Expects at least three colon-separated numbers. A missing part throws
                // ArrayIndexOutOfBoundsException, and a non-numeric part throws
                // NumberFormatException.
                String[] delays = delayTime.split(":");
                int delayHour = Integer.parseInt(delays[0]);
                int delayMin = Integer.parseInt(delays[1]);
                int delaySec = Integer.parseInt(delays[2]);
                time_picker.resetTime(delayHour + 1, delayMin + 1, delaySec + 1);
            }
            // The hour-minute picker is reset only for a schedule row. With the delay row
            // selected, it keeps its old position.
            if (select_ll_id == R.id.ll_fixed_time_close_lamp) {
                if (TextUtil.isEmpty(closeLampTime)) {
                    hour_minute_picker.resetTime(1,1);
                } else {
                    String[] delays = closeLampTime.split(":");
                    int delayHour = Integer.parseInt(delays[0]);
                    int delayMin = Integer.parseInt(delays[1]);
                    hour_minute_picker.resetTime(delayHour + 1, delayMin + 1);
                }
            } else if (select_ll_id == R.id.ll_fixed_time_open_lamp) {
                if (TextUtil.isEmpty(openLampTime)) {
                    hour_minute_picker.resetTime(1,1);
                } else {
                    String[] delays = openLampTime.split(":");
                    int delayHour = Integer.parseInt(delays[0]);
                    int delayMin = Integer.parseInt(delays[1]);
                    hour_minute_picker.resetTime(delayHour + 1, delayMin + 1);
                }
            }
        }
    }

    private void confirmTimeSelect() {
        // All three times are copied at once. Confirming one row therefore also commits any
        // unconfirmed value left in another row's field.
        lamp.setDelay(delayTime);
        lamp.setSchOn(openLampTime);
        lamp.setSchOff(closeLampTime);
        ll_select_time.setVisibility(View.GONE);
    }
    public void getIconOrder(View view){
        // The tag must be a numeric string, because it is parsed here and saved as the lamp icon
        // at the end.
        int intTag=Integer.parseInt(view.getTag().toString());
        switch (intTag){
            // Tags map to fixed images: 0 to iv_lamp1, 1 to iv_lamp4, 3 to iv_lamp2 and 8 to
            // iv_lamp3. Any other tag changes the selection only through the iv_lamp5 check below.
            case 0:
                // The old choice is re-enabled before the new one is disabled, so the disabled
                // state moves to the tapped image.
                iv_selected.setEnabled(true);
                iv_lamp1.setEnabled(false);
                iv_selected = iv_lamp1;
                iv_status_selected.setVisibility(View.INVISIBLE);
                iv_lamp1_status.setVisibility(View.VISIBLE);
                iv_status_selected = iv_lamp1_status;
                break;
            case 1:
                iv_selected.setEnabled(true);
                iv_lamp4.setEnabled(false);
                iv_selected = iv_lamp4;
                iv_status_selected.setVisibility(View.INVISIBLE);
                iv_lamp4_status.setVisibility(View.VISIBLE);
                iv_status_selected = iv_lamp4_status;
                break;
            case 3:
                iv_selected.setEnabled(true);
                iv_lamp2.setEnabled(false);
                iv_selected = iv_lamp2;
                iv_status_selected.setVisibility(View.INVISIBLE);
                iv_lamp2_status.setVisibility(View.VISIBLE);
                iv_status_selected = iv_lamp2_status;
                break;
            case 8:
                iv_selected.setEnabled(true);
                iv_lamp3.setEnabled(false);
                iv_selected = iv_lamp3;
                iv_status_selected.setVisibility(View.INVISIBLE);
                iv_lamp3_status.setVisibility(View.VISIBLE);
                iv_status_selected = iv_lamp3_status;
                break;
            default:
                break;
        }

        // iv_lamp5 carries the index picked in SelectIconActivity as its tag, so it is matched by
        // id instead. Example: a picked index of 8 gives tag "8". The switch first moves the
        // choice to iv_lamp3, and this block then moves it on to iv_lamp5.
        if(view.getId()==R.id.iv_lamp5){
            iv_selected.setEnabled(true);
            iv_lamp5.setEnabled(false);
            iv_selected = iv_lamp5;
            iv_status_selected.setVisibility(View.INVISIBLE);
            iv_lamp5_status.setVisibility(View.VISIBLE);
            iv_status_selected = iv_lamp5_status;
        }
        // Example: tapping the view tagged "3" selects iv_lamp2 and sets the icon to "3".
        lamp.setIcon(view.getTag().toString());
    }

    private void reqEditLamp() {
        String url = OtherFinals.SERVER_URL + "/qnsmart/device/update";
        RequestParams reqParams = new RequestParams(url);
        reqParams.addBodyParameter("id", lamp.getId());
        reqParams.addBodyParameter("name", et_lamp_name.getText().toString());
        reqParams.addBodyParameter("icon", lamp.getIcon());
        // The times come from the fields. An empty or null one is omitted, so the request carries
        // no delay, schOn or schOff key for it.
        if (!TextUtil.isEmpty(delayTime)) {
        reqParams.addBodyParameter("delay", delayTime);
        }
        if (!TextUtil.isEmpty(openLampTime)) {
        reqParams.addBodyParameter("schOn", openLampTime);
        }
        if(!TextUtil.isEmpty(closeLampTime)) {
        reqParams.addBodyParameter("schOff", closeLampTime);
        }
        // Maps the toggles back to an sch code: both checked gives 3, neither gives 0, only open
        // gives 1 and only close gives 2. This is the inverse of the mapping in findView.
        if(tg_open_lamp.isChecked() && tg_close_lamp.isChecked()) {
            reqParams.addBodyParameter("sch", "3");
        } else if (!tg_open_lamp.isChecked() && !tg_close_lamp.isChecked()) {
            reqParams.addBodyParameter("sch", "0");
        } else if (tg_open_lamp.isChecked()) {
            reqParams.addBodyParameter("sch", "1");
        } else if (tg_close_lamp.isChecked()) {
            reqParams.addBodyParameter("sch", "2");
        }
        // mHandler acts on messages whose what is REQ_EDIT_LAMP, so the reply is handled there.
        XHttpUtil.httpRequest(this, 1, reqParams, REQ_EDIT_LAMP, mHandler, null, false);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as the one a back press produces, leaves the icon unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_CODE_LAMP:
                    // The index is a grid position in SelectIconActivity, which equals a position
                    // in Constant.lampIcons. For example, 7 sets icon "7", shows lampIcons[7] in
                    // iv_lamp5 and tags it "7" for getIconOrder.
                    iconId = data.getIntExtra("data", -1);
                    lamp.setIcon(iconId + "");
                    iv_lamp5.setImageResource(Constant.lampIcons[iconId]);
                    iv_lamp5.setTag(iconId + "");
                    iv_lamp5.setVisibility(View.VISIBLE);
                    // The selection then moves to iv_lamp5 the same way getIconOrder does, and its
                    // container rl_lamp5 is shown.
                    if(iv_selected!=null){
                        iv_selected.setEnabled(true);
                    }
                    iv_lamp5.setEnabled(false);
                    iv_selected = iv_lamp5;
                    iv_status_selected.setVisibility(View.INVISIBLE);
                    iv_lamp5_status.setVisibility(View.VISIBLE);
                    iv_status_selected = iv_lamp5_status;
                    rl_lamp5.setVisibility(View.VISIBLE);
                    Log.d(TAG, "cpt_iconId = " + iconId);
                    break;
            }
        }
    }

    private Handler mHandler = new BaseHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQ_EDIT_LAMP:
                    // This case handles the update reply. The edited name is copied into the bean
                    // only at this point.
                    showToast("编辑成功");
                    Intent backIntent = new Intent(EditLampActivity.this, SwitchRelateActivity.class);
                    // setResult keeps this Intent object, so the name put into it afterwards still
                    // reaches the caller when finish runs.
                    setResult(Activity.RESULT_OK,backIntent) ;
                    lamp.setName(et_lamp_name.getText().toString());
                    backIntent.putExtra("data",lamp.getName());
                    finish();
                    break;
            }
        }
    };
}
