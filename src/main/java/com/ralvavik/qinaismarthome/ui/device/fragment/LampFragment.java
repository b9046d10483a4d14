/*
 * Shows light devices in a six-column grid and toggles a lamp on tap. The list refreshes on
 * resume, on pull-down and from a polling timer. Every request goes through XHttpUtil to mHandler,
 * which rebuilds the adapter on a list reply, flips the tapped bean's status on a control reply,
 * and starts the timer after the first list reply that parses. clickLamp and currentLampStatus are
 * set just before reqControlLamp and read again when its reply arrives. The timer is cancelled in
 * onDestroy.
 */
package com.ralvavik.qinaismarthome.ui.device.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.adapter.LampAdapter;
import com.ralvavik.qinaismarthome.adapter.OnCustomListener;
import com.ralvavik.qinaismarthome.base.BaseFragment;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.bean.LampBean;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.ui.device.act.EditLampActivity;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.PullRefreshUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.ColumnInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

public class LampFragment extends BaseFragment {
    public static final String TAG = "LampFragment";

    private ColumnInfo columnInfo;
    private static final int COLUMN_WIDTH_DP = 60;

    private List<LampBean> lamps;
    private PullToRefreshScrollView pull_refresh_scrollview;

    private static final int REQ_CODE_EDIT = 1;
    /**
     * These codes come back as msg.what in mHandler. REQ_FIXED_TIME_REQ is also posted directly by
     * the thread in refreshUI.
     */
    private static final int REQ_TYPE_LAMP = 1;
    private static final int REQ_TYPE_CONTROL = 2;

    private static final int REQ_FIXED_TIME_REQ = 8; // 轮询获取数据
    private GridView gv_lamp;
    private LampAdapter lampAdapter;
    private LampBean clickLamp;
    /**
     * Status of clickLamp parsed before the request. The opposite value is sent: 0 sends 1, and
     * any other value sends 0.
     */
    private int currentLampStatus;

    private Timer updateTimer;
    /**
     * Counts timer ticks; the list is requested on every third tick, and the count then goes back
     * to 0.
     */
    private int updateTimeCount;

    /**
     * Read only by the loop in refreshUI, which keeps running while this is true.
     */
    private boolean runFlag = true;

    private Handler mHandler = new BaseHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the pull-to-refresh indicator on every reply, including control replies and
            // timer reloads.
            pull_refresh_scrollview.onRefreshComplete();
            switch (msg.what) {
                case REQ_TYPE_LAMP:
                    Type type = new TypeToken<List<LampBean>>() {
                    }.getType();
                    List<LampBean> beans = (List<LampBean>) JsonUtil.jsonToList(data, type);
                    // The list and adapter are replaced only when parsing succeeded and the
                    // fragment still has an activity, since replies can arrive after it is
                    // detached.
                    if (beans != null && getActivity() != null) {
                        lamps = beans;
                        lampAdapter = new LampAdapter(getActivity(), lamps, 2);
                        lampAdapter.setListener(onCustomListener);
                        gv_lamp.setAdapter(lampAdapter);

                        // The timer starts on the first list reply that parses. updateTimer stays
                        // non-null until stopTimer, so later replies do not start it again.
                        if (updateTimer == null) {
                            initTimer();
                        }

                    }
                    break;
                // 开关设备
                case REQ_TYPE_CONTROL:
                    // Writes the same value that was sent as ctrl; for example, status "0" becomes
                    // "1" and status "1" becomes "0".
                    clickLamp.setStatus((currentLampStatus == 0 ? 1 : 0) + "");
                    lampAdapter.notifyDataSetChanged();
                    break;

                case REQ_FIXED_TIME_REQ:
                    // Messages with this code come from the thread in refreshUI and trigger a list
                    // reload.
                    reqLampList();
                    break;
                default:
                    break;
            }
        }
    };

    private void initTimer() {
        updateTimer = new Timer();
        // Runs updateTask at once and then every 3000 ms on the Timer's own thread, not the main
        // thread.
        updateTimer.schedule(updateTask, 0, 3 * 1000);
    }

    private TimerTask updateTask = new TimerTask() {
        @Override
        public void run() {
            Log.d(TAG, "cpt_updateTimeCount = " + updateTimeCount);
            // The first tick runs at 0 s. Ticks at 0, 3 and 6 s bring the count to 1, 2 and 3, so
            // the first reload is at 6 s and later ones follow every 9 s.
            updateTimeCount++;
            if (updateTimeCount == 3) {
                reqLampList();
                updateTimeCount = 0;
            }
        }
    };

    private void stopTimer() {
        // A second call does nothing, because the field is set to null after cancelling.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
    }

    private OnCustomListener onCustomListener = new OnCustomListener() {

        @Override
        public void onCustomerListener(View v, int position) {
            // Only the ctrl tag toggles the lamp; the switch tag does nothing. getStatus must be
            // an integer string, or parseInt throws.
            String tag = v.getTag().toString();
            if ("ctrl".equals(tag)) {
                clickLamp = lamps.get(position);
                if (clickLamp != null) {
                    currentLampStatus = Integer.parseInt(clickLamp.getStatus());
                    reqControlLamp();
                }
            } else if ("switch".equals(tag)) {

            }

        }
    };

    public LampFragment() {
        super(R.layout.fg_lamp2, 0);
    }

    @Override
    protected void getData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels polling so the timer task stops issuing requests after the fragment is
        // destroyed.
        stopTimer();
    }

    @Override
    protected void findView() {
        gv_lamp = (GridView) findViewById(R.id.gv_lamp);
        lamps = new ArrayList<LampBean>();
        pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        pull_refresh_scrollview = PullRefreshUtil.initPullRefreshScrollView(
                pull_refresh_scrollview, 1);
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        gv_lamp.setNumColumns(6);
        pull_refresh_scrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 拉去最新设备数据
                        reqLampList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                    }
                });

        // A long press opens EditLampActivity with the bean. Returning true keeps the press from
        // also counting as a click.
        gv_lamp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                LampBean bean = lamps.get(position);
                if (bean != null) {
                    startActivity(EditLampActivity.class, bean);
                }
                return true;
            }
        });

        gv_lamp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a cell toggles the lamp in the same way as the ctrl tag, but without the
                // null check on the bean.
                clickLamp = lamps.get(position);
                currentLampStatus = Integer.parseInt(clickLamp.getStatus());
                reqControlLamp();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example after returning from EditLampActivity.
        reqLampList();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    private void reqControlLamp() {
        RequestParams reqParams = new RequestParams(
                OtherFinals.SERVER_URL + "/qnsmart/devicectrl/light");
        reqParams.addBodyParameter("id", clickLamp.getId());
        reqParams.addBodyParameter("ctrl", (currentLampStatus == 0 ? 1 : 0)
                + "");
        XHttpUtil.httpRequest(getActivity(), 1, reqParams,
                REQ_TYPE_CONTROL, mHandler, null, true);
    }

    private void reqLampList() {
        RequestParams reqParams = new RequestParams(
                OtherFinals.SERVER_URL + "/qnsmart/device/list");
        // Asks for devices of type light; the reply arrives in mHandler as REQ_TYPE_LAMP.
        reqParams.addBodyParameter("type", "light");
        XHttpUtil.httpRequest(getActivity(), 1, reqParams,
                REQ_TYPE_LAMP, mHandler, null, false);
    }

    private void refreshUI() {
        // Starts a thread that checks the clock while runFlag is true. Each time more than 3000 ms
        // have passed, it posts REQ_FIXED_TIME_REQ so that mHandler reloads the list on its own
        // thread.
        new Thread() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (runFlag) {
                    long endTime = System.currentTimeMillis();
                    if (endTime - startTime > 3 * 1000) {
                        startTime = endTime;
                        mHandler.sendEmptyMessage(REQ_FIXED_TIME_REQ);
                    }
                }
            }
        }.start();
    }

}
