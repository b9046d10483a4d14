/*
 * Lists the user's scenes in a drag-sortable list and lets them be run, edited, added and
 * reordered against the qnsmart scene endpoints. Each request passes a REQ_ code and mHandler to
 * XHttpUtil, and mHandler switches on the same codes, so one code names both a request and its
 * reply. Scenes that have been run are kept as JSON under the "scene_order" preference:
 * saveSceneToSp writes them and the list reply reads them back to re-mark matching ids. clickScene
 * carries the tapped scene from the list callback to the run request and its delayed reply.
 */
package com.ralvavik.qinaismarthome.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortListView;
import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.adapter.OnCustomListener;
import com.ralvavik.qinaismarthome.adapter.SceneListAdapter;
import com.ralvavik.qinaismarthome.base.BaseFragment;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.bean.SceneBean;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.ui.scene.act.EditAddSceneActivity;
import com.ralvavik.qinaismarthome.util.DialogUtil;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;
import com.ralvavik.qinaismarthome.util.PullRefreshUtil;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.pulltorefresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class SceneFragment extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	// Constants
	public static final String TAG = "SceneFragment";

	// Requests Codes
	private static final int REQ_NEW_ADD = 1;
	private static final int REQ_EDIT = 2;
	private static final int REQ_RUN = 3;
	private static final int REQ_SCENE_LIST = 4;
	private static final int REQ_DELAY = 5;
	private static final int REQ_ORDER = 6;

	private PullToRefreshScrollView pull_refresh_scrollview;
	private PullToRefreshView refresh;
	private DragSortListView list;
	private ProgressDialog pd;
	private ArrayList<SceneBean> sceneBeans;
	private SceneListAdapter sceneAdapter;
	private SceneBean clickScene;
	private SceneBean runSceneBean;

	private Handler mHandler = new BaseHandler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// A successful run is not shown at once: REQ_DELAY is posted 2000 ms later, so the
			// progress dialog stays up about two seconds after the reply.
			case REQ_RUN:
				Message delayMsg = new Message();
				delayMsg.what = REQ_DELAY;
				mHandler.sendMessageDelayed(delayMsg, 2000);
				break;
			case REQ_SCENE_LIST:
				ArrayList<SceneBean> beans = (ArrayList<SceneBean>) JsonUtil.jsonToList(data, new TypeToken<List<SceneBean>>(){}.getType());
				// The reply is dropped when parsing gives null or the fragment is detached,
				// leaving the current list and adapter in place.
				if (beans != null && getActivity() != null) {
					sceneBeans = beans;
					String orderScene = PreferencesUtil.getStringPreferences(getActivity(), "scene_order");
					if(!TextUtil.isEmpty(orderScene)){						
						Log.d(TAG, "cpt_scene_json" + orderScene);
						List<SceneBean> selectedScenes = JsonUtil.fastJsonToList(orderScene, SceneBean.class);
						// Marks each fresh scene whose id equals a saved one; saved ids missing
						// from the new list are skipped.
						for (int i = 0; i < selectedScenes.size(); i++) {
							for (int j = 0; j < sceneBeans.size(); j++) {
								if (selectedScenes.get(i).getId().equals(sceneBeans.get(j).getId())) {
									sceneBeans.get(j).setSeleted(true);
								}
							}
						}
					}
					// A new adapter is built for every list reply, so the click, drop and remove
					// listeners are set again each time.
					sceneAdapter = new SceneListAdapter(getActivity(), sceneBeans);
					sceneAdapter.setClickListener(onCustomListener);
					list.setAdapter(sceneAdapter);
					list.setDropListener(onDrop);
					list.setRemoveListener(onRemove);
				}
				break;

			// Uses pd and clickScene set by reqSceneStart, then marks the scene selected and
			// stores it so the next list load shows it selected.
			case REQ_DELAY: {
				pd.dismiss();
				showToast("启动成功");
				clickScene.setSeleted(true);
				sceneAdapter.notifyDataSetChanged();
				saveSceneToSp();
				break;
			}

			case REQ_ORDER:{
				saveSceneToSp();
				break;
			}
			default:
				break;
			}
		}
	};

	private OnCustomListener onCustomListener = new OnCustomListener() {

		@Override
		public void onCustomerListener(View v, int position) {
			// The tag of the tapped view chooses the action: "start" runs the scene at this
			// position and "edit" opens EditAddSceneActivity with it; other tags are ignored.
			String tag = v.getTag().toString();
			if ("start".equals(tag)) {
				clickScene = sceneBeans.get(position);
				reqSceneStart();
			} else if ("edit".equals(tag)) {
				clickScene = sceneBeans.get(position);
				startActivityForResult(EditAddSceneActivity.class, clickScene, REQ_EDIT);
			}
		}
	};

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			// Dropping on the same row changes nothing and sends no request. Otherwise the item is
			// removed and reinserted at the drop index, the selection is saved and the order is
			// posted.
			if (from != to) {
				SceneBean item = sceneAdapter.getItem(from);
				// 先从原来的位置移除
				sceneAdapter.remove(item);
				// 再插入要移动到的位置
				sceneAdapter.insert(item, to);
				saveSceneToSp();
				reqSceneOrder();
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// The remove gesture does not delete the scene here; it only asks the adapter to move
			// it to the top, and nothing is saved or sent.
			SceneBean item = sceneAdapter.getItem(which);
			sceneAdapter.moveToTop(item);
		}
	};

	public SceneFragment() {
		super(R.layout.fg_scene);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getData();
		}
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.scene));
		iv_left.setVisibility(View.INVISIBLE);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText(getResString(R.string.new_add));
		refresh = (PullToRefreshView) findViewById(R.id.refresh);
		list = (DragSortListView) findViewById(R.id.lv_content);
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// The scroll view is set up and then its pull mode is disabled, so pulling it starts no
		// refresh.
		pull_refresh_scrollview = PullRefreshUtil.initPullRefreshScrollView(pull_refresh_scrollview, 1);
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
		// The list starts empty before the request, so the add button's size check works before
		// the first reply arrives.
		sceneBeans = new ArrayList<SceneBean>();
		reqSceneList();
		tv_right.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the request code or result, including a cancelled add or edit.
		reqSceneList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			Log.d(TAG, "cpt_onClick");
			// Caps scenes at eight: sizes 0 to 7 open the add screen, and 8 or more show a toast.
			if (sceneBeans.size() < 8) {
				startActivityForResult(EditAddSceneActivity.class, null, REQ_NEW_ADD);
			}else{
				showToast("很抱歉，已超出新增场景个数");
			}
			break;
		}
	}

	/**
	 * 获取场景列表
	 */
	private void reqSceneList() {
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/scene/list");
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_SCENE_LIST, mHandler, null, true);
	}

	/**
	 * 场景排序
	 */
	private void reqSceneOrder() {
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/scene/rank");
		StringBuilder sb = new StringBuilder();
		// Builds id:position pairs joined by ";" with none after the last, e.g. ids 7, 3, 9 give
		// "7:0;3:1;9:2"; an empty list sends "".
		for (int i = 0; i < sceneBeans.size(); i++) {
			if(i==sceneBeans.size()-1){
				sb.append(sceneBeans.get(i).getId() + ":" + i );
			}else{
				sb.append(sceneBeans.get(i).getId() + ":" + i + ";");
			}
		}
		reqParams.addBodyParameter("array", sb.toString());
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_ORDER, mHandler, null, true);
	}

	/**
	 * 启动场景
	 */
	private void reqSceneStart() {
		// The dialog is shown before the request and is dismissed only in the REQ_DELAY case.
		pd = DialogUtil.createDefaultProcessDialog(getActivity());
		pd.show();
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/scene/run");
		reqParams.addBodyParameter("id", clickScene.getId());
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_RUN, mHandler, null, false);
	}
	
	private void saveSceneToSp(){
		// A null or empty list writes nothing, so the earlier saved value stays. Only selected
		// scenes are kept, in list order: [A selected, B, C selected] saves [A, C].
		if(sceneBeans != null && sceneBeans.size()>0){
			String orderSceneJson;
			ArrayList<SceneBean> selectedBeans = new ArrayList<SceneBean>();
			for (int j = 0; j < sceneBeans.size(); j++) {
				if(sceneBeans.get(j).isSeleted()){
					selectedBeans.add(sceneBeans.get(j));
				}
			}
			Gson gson = new Gson();	
			orderSceneJson = gson.toJson(selectedBeans);//convert java object to JSON format,
			if(getActivity() != null){
				PreferencesUtil.setPreferences(getActivity(), "scene_order", orderSceneJson);
			}
		}
	}

}
