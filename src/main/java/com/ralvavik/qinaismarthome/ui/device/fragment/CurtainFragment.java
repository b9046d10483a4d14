/*
 * Shows the blind devices returned by the server in a drag-sortable list, and sends open, stop,
 * close and reorder requests for them. findView sets up pull-down refresh and immediately requests
 * the list. Every request goes through XHttpUtil with mHandler as its target, and mHandler
 * switches on the request code to rebuild the adapter or update a row. A list reply replaces
 * curtainBeans and builds a new CurtainAdapter over it, so the click, drop and remove listeners
 * all act on whatever list came last. A control request reads clickCurtain and ctrlStatus, set
 * just before it, and its reply writes ctrlStatus back into that same bean.
 */
package com.ralvavik.qinaismarthome.ui.device.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ScrollView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortListView;
import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.adapter.CurtainAdapter;
import com.ralvavik.qinaismarthome.adapter.OnCustomListener;
import com.ralvavik.qinaismarthome.base.BaseFragment;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.bean.CurtainBean;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.PullRefreshUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.pulltorefresh.PullToRefreshView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CurtainFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    public static final String TAG = "CurtainFragment";
    /**
     * Each REQ_ value is given to XHttpUtil as the request code and comes back as msg.what in
     * mHandler, so the values must stay distinct.
     */
    private static final int REQ_CURTAIN_LIST = 1;
    private static final int REQ_CURTAIN_CTRL = 2; // 控制窗帘
    private static final int REQ_RUN = 3; // 窗帘运行情况
    private static final int REQ_SCENE_LIST = 4; // 获取场景列表
    private static final int REQ_ORDER = 5;

    private PullToRefreshView refresh;
    private DragSortListView list;

    private PullToRefreshScrollView pull_refresh_scrollview;
    private CurtainAdapter curtainAdapter;

    private ArrayList<CurtainBean> curtainBeans;

    /**
     * Set by onCustomListener before reqCtrlCurtain, and read again when the control reply
     * arrives, so the reply updates whichever bean was tapped last.
     */
    private CurtainBean clickCurtain;
    /**
     * Command code from onCustomListener: 1 for open, 2 for stop, 3 for close. It is sent as the
     * ctrl parameter and stored as the bean's status string on success.
     */
    private int ctrlStatus;

    private Handler mHandler = new BaseHandler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the pull-to-refresh indicator on every reply, including control and reorder
            // replies that did not start from a pull.
            pull_refresh_scrollview.onRefreshComplete();
            switch (msg.what) {
                case REQ_CURTAIN_LIST:
                    Type type = new TypeToken<List<CurtainBean>>() {
                    }.getType();
                    // Parses the reply as a JSON array of CurtainBean. The cast to ArrayList
                    // relies on the list type that JsonUtil.jsonToList returns.
                    curtainBeans = (ArrayList<CurtainBean>) JsonUtil.jsonToList(data,
                            type);
                    // If parsing yields null, the previous list and adapter are left in place.
                    // Otherwise a fresh adapter is built, so the click, drop and remove listeners
                    // are attached again each time.
                    if (curtainBeans != null) {
                        curtainAdapter = new CurtainAdapter(getActivity(), curtainBeans);
                        curtainAdapter.setClickListener(onCustomListener);
                        list.setAdapter(curtainAdapter);
                        list.setDropListener(onDrop);
                        list.setRemoveListener(onRemove);

                    }
                    break;
                case REQ_CURTAIN_CTRL:
                    showToast("\u63a7\u5236\u6210\u529f");
                    // Stores the command code as the status; for example, a close tap (3) leaves
                    // the status as "3". The rows are then redrawn.
                    clickCurtain.setStatus("" + ctrlStatus);
                    curtainAdapter.notifyDataSetChanged();
                    break;
                case REQ_ORDER:
                    break;
                case REQ_SCENE_LIST:
                    break;
                default:
                    break;
            }
        }
    };

    private OnCustomListener onCustomListener = new OnCustomListener() {

        @Override
        public void onCustomerListener(View v, int position) {
            // The tapped view's tag picks the command. A tag other than open, stop or close leaves
            // clickCurtain and ctrlStatus from the previous tap, and a request is still sent.
            String tag = v.getTag().toString();
            if ("open".equals(tag)) {
                clickCurtain = curtainBeans.get(position);
                ctrlStatus = 1;
                showToast(curtainBeans.get(position).getName());
            } else if ("stop".equals(tag)) {
                clickCurtain = curtainBeans.get(position);
                ctrlStatus = 2;
            } else if ("close".equals(tag)) {
                clickCurtain = curtainBeans.get(position);
                ctrlStatus = 3;
            }
            reqCtrlCurtain();

        }
    };

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto the same slot does nothing. Otherwise the item is removed and reinserted
            // at the target; for example, from 0 to 2 on [A,B,C] gives [B,C,A]. reqDeviceOrder
            // then sends the order read from curtainBeans.
            if (from != to) {
                // get the item
                CurtainBean item = (CurtainBean) curtainAdapter.getItem(from);
                // remove it from the adapter
                curtainAdapter.remove(item);
                // insert the item at its new position
                curtainAdapter.insert(item, to);
                reqDeviceOrder();
            }
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // A swipe-remove passes the item to the adapter's moveToTop instead of deleting it,
            // and no request is sent.
            CurtainBean item = (CurtainBean) curtainAdapter.getItem(which);
            curtainAdapter.moveToTop(item);
        }
    };

    public CurtainFragment() {
        super(R.layout.fg_curtain, 0);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        pull_refresh_scrollview = PullRefreshUtil.initPullRefreshScrollView(
                pull_refresh_scrollview, 1);
        // Only pull-down is enabled, which matches the empty pull-up handler below.
        pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pull_refresh_scrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        reqCurtainList();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                    }
                });

        list = (DragSortListView) findViewById(R.id.lv_content);
        // The list is loaded once when the views are found; after that it reloads only on
        // pull-down.
        reqCurtainList();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onSuccess(BaseModel res) {

    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

    }

    @Override
    public void onClick(View v) {
    }

    private void reqCurtainList() {
        RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/device/list");
        // Asks for devices of type blind; the reply arrives in mHandler as REQ_CURTAIN_LIST.
        reqParams.addBodyParameter("type", "blind");
        XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_CURTAIN_LIST,
                mHandler, null, true);
    }

    private void reqCtrlCurtain() {
        RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/devicectrl/blind");
        reqParams.addBodyParameter("id", clickCurtain.getId());
        // The command code is sent as a decimal string, for example "2" for stop.
        reqParams.addBodyParameter("ctrl", ctrlStatus + "");
        XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_CURTAIN_CTRL,
               mHandler, null, true);
    }

    private void reqDeviceOrder() {
        RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/device/rank");
        // Builds id:index pairs joined by ';' with no trailing separator. For example, ids 7 and 9
        // give "7:0;9:1", and an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < curtainBeans.size(); i++) {
            if (i == curtainBeans.size() - 1) {
                sb.append(curtainBeans.get(i).getId() + ":" + i);
            } else {
                sb.append(curtainBeans.get(i).getId() + ":" + i + ";");
            }

        }
        reqParams.addBodyParameter("array", sb.toString());
        XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_ORDER,
                mHandler, null, true);
    }
}
