/*
 * Drives the home screen of a smart-home client: it fetches one index payload from the server and
 * fills a lamp grid, a scene grid of at most four, a curtain list of at most two and a music panel
 * from it. Taps record the clicked item and a control code in fields, then send a request through
 * XHttpUtil with mHandler as the callback, which switches on the request code to update item
 * status and refresh the adapters. The index is reloaded on resume, on pull-down, after a scene
 * starts and by a timer that starts after the first successful load and is cancelled in onDestroy.
 * The "more" links switch pages in the host by broadcast, and the video button launches one
 * particular installed player or opens a web page.
 */
package com.ralvavik.qinaismarthome.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.SmartHomeApplication;
import com.ralvavik.qinaismarthome.adapter.HomeCurtainAdapter;
import com.ralvavik.qinaismarthome.adapter.LampAdapter;
import com.ralvavik.qinaismarthome.adapter.OnCustomListener;
import com.ralvavik.qinaismarthome.adapter.SceneGridAdapter;
import com.ralvavik.qinaismarthome.base.BaseFragment;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.bean.CurtainBean;
import com.ralvavik.qinaismarthome.bean.IndexDataBean;
import com.ralvavik.qinaismarthome.bean.LampBean;
import com.ralvavik.qinaismarthome.bean.MusicBean;
import com.ralvavik.qinaismarthome.bean.SceneBean;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.ui.device.act.EditLampActivity;
import com.ralvavik.qinaismarthome.util.DialogUtil;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;
import com.ralvavik.qinaismarthome.util.PullRefreshUtil;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.ColumnInfo;
import com.ralvavik.qinaismarthome.view.GridViewHeightBasedOnChildren;
import com.ralvavik.qinaismarthome.view.ListViewForScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

/**
 * 首页
 * 
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "HomeFragment";
	private TextView tv_more_lamp,tv_more_scene,tv_more_curtain,tv_more_music;
	private GridView gv_lamp, gv_scene;
	private LampAdapter lampAdapter;
	private SceneGridAdapter sceneGridAdapter;
	private HomeCurtainAdapter homeCurtainAdapter;
	private List<LampBean> lamps;
	private List<CurtainBean> curtains;
	private List<SceneBean> scenes;
	private List<MusicBean> musics;
	/**
	 * Request codes handed to XHttpUtil; mHandler receives the response with the same value in
	 * msg.what and picks its branch from it.
	 */
	private final static int REQ_TYPE_INDEX_DATA = 1;
	private final static int REQ_TYPE_CONTROL_LAMP = 2;
	private final static int REQ_MUSIC_LIST = 1;
	private final static int REQ_SCENE_LIST = 4;
	private final static int REQ_MUSIC_CTRL = 3;
	private final static int REQ_SCENE_CTRL = 4;
	private final static int REQ_CURTAIN_CTRL = 5;
	private final static int REQ_DELAY = 7;
	private final static int REQ_FIXED_TIME_REQ = 8;
	/**
	 * The timer is created only once, from the first successful index load, and updateTimeCount
	 * counts its ticks between reloads.
	 */
	private Timer updateTimer;
	private int updateTimeCount;
	private IndexDataBean indexDataBean;
	private LampBean clickLamp;
	private CurtainBean clickCurtain;
	private MusicBean clickMusic;
	private SceneBean clickScene;
	private RelativeLayout rl_curtain_container2, ll_music_container,rl_curtain_container1;
	private LinearLayout ll_lamp_container;
	private ImageView iv_up, iv_close, iv_down, iv_pre, iv_play_stop, iv_next,iv_video;
	private TextView tv_music1, tv_music_name;
	private TextView tv_curtain1,tv_curtain2,tv_curtain3;
	private PullToRefreshScrollView pull_refresh_scrollview;

	private ProgressDialog pd;
	/**
	 * Holds the music status read at the last play/stop press; -1 means none has been read yet.
	 */
	private int playStop = -1;
	/**
	 * Target page for the switch-page broadcast; -1 means no switch, so only clicks that set a
	 * positive value broadcast.
	 */
	private int pageIndex = -1;
	private ColumnInfo columnInfo;
	/**
	 * ctrlStatus is the last control code for either music or curtains and is read by whichever
	 * request is sent next; currentLampStatus is the clicked lamp's status before toggling.
	 */
	private int ctrlStatus, currentLampStatus, ctrlCurtainStatus;
	private boolean runFlag = true;
	private ListViewForScrollView curtainListView;

	public HomeFragment() {
		super(R.layout.fg_home);
	}

	/**
	 * Runs updateTask at once and then every 3 seconds on the timer's own thread.
	 */
	private void initTimer() {
		updateTimer = new Timer();
		updateTimer.schedule(updateTask, 0, 3 * 1000);
	}

	/**
	 * Cancels and drops the timer so a later load can create a fresh one through the null check in
	 * mHandler.
	 */
	private void stopTimer() {
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}

	@Override
	protected void getData() {

	}

	/**
	 * Reloads the index each time the fragment comes back to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		reqIndexList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopTimer();
	}

	private void refreshUI() {
		new Thread() {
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
	};

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.home));

		rl_curtain_container1 = (RelativeLayout) findViewById(R.id.ll_curtain_container);
		rl_curtain_container2 = (RelativeLayout) findViewById(R.id.ll_curtain_container2);
		ll_lamp_container = (LinearLayout) findViewById(R.id.ll_lamp_container);
		ll_music_container = (RelativeLayout) findViewById(R.id.ll_music_container);

		iv_up = (ImageView) findViewById(R.id.iv_up);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_down = (ImageView) findViewById(R.id.iv_down);

		iv_pre = (ImageView) findViewById(R.id.iv_pre);
		iv_play_stop = (ImageView) findViewById(R.id.iv_play_stop);
		iv_next = (ImageView) findViewById(R.id.iv_next);

		gv_lamp = (GridView) findViewById(R.id.gv_lamp);
		gv_scene = (GridView) findViewById(R.id.gv_scene);
		tv_more_lamp = (TextView) findViewById(R.id.tv_more_lamp);
		tv_more_scene = (TextView) findViewById(R.id.tv_more_scene);
		tv_more_curtain = (TextView) findViewById(R.id.tv_more_curtain);
		tv_more_music = (TextView) findViewById(R.id.tv_more_music);
		tv_music1 = (TextView) findViewById(R.id.tv_music1);// 轻音乐
		tv_curtain1 = (TextView) findViewById(R.id.tv_curtain1);// 窗帘1
		tv_curtain2 = (TextView) findViewById(R.id.tv_curtain2);// 窗帘2
		tv_curtain3 = (TextView) findViewById(R.id.tv_curtain3);// 窗帘3
		tv_music_name = (TextView) findViewById(R.id.tv_music_name);// 轻音乐

		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		pull_refresh_scrollview = PullRefreshUtil.initPullRefreshScrollView(pull_refresh_scrollview, 1);
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		
		iv_video = (ImageView) findViewById(R.id.iv_video);
		iv_video.setOnClickListener(this);

		tv_more_lamp.setOnClickListener(this);
		tv_more_scene.setOnClickListener(this);
		tv_more_curtain.setOnClickListener(this);
		tv_more_music.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		iv_down.setOnClickListener(this);
		iv_up.setOnClickListener(this);
		iv_play_stop.setOnClickListener(this);
		iv_pre.setOnClickListener(this);
		iv_next.setOnClickListener(this);
		
		// Only pull-down is handled, matching the PULL_FROM_START mode set just above; it reloads
		// the index.
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				reqIndexList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				
			}
		});

		// The lists start empty, so the grids built next have no items until the index response
		// arrives and rebuilds them.
		lamps = new ArrayList<LampBean>();
		curtains = new ArrayList<CurtainBean>();
		scenes = new ArrayList<SceneBean>();
		musics = new ArrayList<MusicBean>();

		initLightGridView();
		initSceneGridView();
		getAppPackage();  //获取 CamHi 视频播放器
	}
	
	@Override
	protected void refreshView() {
		
	}

	@Override
	public void onSuccess(BaseModel res) {

	}

	/**
	 * Works out columns from a 60 dp column width and the lamp count, then shows only the first
	 * needShowCount lamps and sizes the grid to its rows so it fits inside the scroll view.
	 */
	private void initLightGridView() {
		columnInfo = GridViewHeightBasedOnChildren.countColumnInfo(getActivity(), gv_lamp, columnInfo, COLUMN_WIDTH_DP,
				lamps.size());
		lampAdapter = new LampAdapter(getActivity(), lamps.subList(0, columnInfo.needShowCount),1);
		gv_lamp.setAdapter(lampAdapter);
		GridViewHeightBasedOnChildren.setListViewHeightBasedOnChildren(gv_lamp, columnInfo.countInRow);
		lampAdapter.notifyDataSetChanged();
		gv_lamp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes lamps directly; this lines up because the shown
				// sublist starts at index 0.
				clickLamp = lamps.get(position);
				// The status string must parse as an integer, or Integer.parseInt throws
				// NumberFormatException.
				currentLampStatus = Integer.parseInt(clickLamp.getStatus());
				reqControlLamp();
			}

		});
		gv_lamp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				LampBean bean = lamps.get(position);
				if (bean != null) {
					startActivity(EditLampActivity.class, bean);
				}
				// Returning true consumes the long press, so the toggle from the plain click
				// handler does not also fire.
				return true;
			}
		});
	}

	/**
	 * Marks each scene whose id appears in the saved "scene_order" JSON as selected, then keeps at
	 * most the first four scenes for the grid.
	 */
	private void initSceneGridView() {
		String orderScene = PreferencesUtil.getStringPreferences(getActivity(), "scene_order");
		if (!TextUtil.isEmpty(orderScene)) {
			Log.d(TAG, "cpt_scene_json" + orderScene);
			List<SceneBean> selectedScenes = JsonUtil.fastJsonToList(orderScene, SceneBean.class);
			for (int i = 0; i < selectedScenes.size(); i++) {
				for (int j = 0; j < scenes.size(); j++) {
					if (selectedScenes.get(i).getId().equals(scenes.get(j).getId())) {
						scenes.get(j).setSeleted(true);
					}
				}
			}

		}
		if (scenes.size() > 4) {
			// subList returns a view of the first four entries, so the grid and later clicks see
			// exactly those scenes.
			scenes = scenes.subList(0, 4);
		}
		sceneGridAdapter = new SceneGridAdapter(getActivity(), scenes);
		gv_scene.setAdapter(sceneGridAdapter);

		gv_scene.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickScene = scenes.get(position);
				reqSceneStart();
			}
		});
	}

	/**
	 * Merges the selected scenes into the saved list: each selected scene replaces any saved entry
	 * with the same id and is appended at the end. For example, saved [A, B] with B and C selected
	 * becomes [A, B, C]. Nothing is written when scenes is empty or the fragment has no activity.
	 */
	private void saveSceneToSp() {
		String orderScene = PreferencesUtil.getStringPreferences(getActivity(), "scene_order");
		List<SceneBean> selectedScenes = null;
		if (!TextUtil.isEmpty(orderScene)) {
			Log.d(TAG, "cpt_scene_json" + orderScene);
			selectedScenes = JsonUtil.fastJsonToList(orderScene, SceneBean.class);
		}
		if (selectedScenes == null) {
			selectedScenes = new ArrayList<SceneBean>();
		}
		if (scenes != null && scenes.size() > 0) {
			for (int j = 0; j < scenes.size(); j++) {
				if (scenes.get(j).isSeleted()) {
					// Walks backwards so removing entry i does not shift the entries still to be
					// checked.
					for (int i = selectedScenes.size() - 1; i >= 0; i--) {
						if (selectedScenes.get(i).getId().equals(scenes.get(j).getId())) {
							selectedScenes.remove(i);
						}
					}
					selectedScenes.add(scenes.get(j));
				}
			}
			Gson gson = new Gson();
			String sceneStr = gson.toJson(selectedScenes);
			if (getActivity() != null) {
				PreferencesUtil.setPreferences(getActivity(), "scene_order", sceneStr);
			}
		}
	}

	/**
	 * Keeps at most the first two curtains, for example five become two, and wires the adapter's
	 * open, stop and close buttons to curtainOnCustomListener.
	 */
	private void initCurtainView() {
		if (curtains.size() > 0) {
			if (curtains.size() >= 2) {
				curtains = curtains.subList(0, 2);
			}
		}
		curtainListView = (ListViewForScrollView) findViewById(R.id.lv_content);
		homeCurtainAdapter = new HomeCurtainAdapter(getActivity(), curtains);
		homeCurtainAdapter.setClickListener(curtainOnCustomListener);
		curtainListView.setAdapter(homeCurtainAdapter);
	}

	/**
	 * Shows the music panel with the first track's name only when there is at least one track; an
	 * empty list leaves the panel as it was.
	 */
	private void initMusicView() {
		if (musics != null && musics.size() > 0) {
			ll_music_container.setVisibility(View.VISIBLE);
			tv_music1.setText(musics.get(0).getName());
		}
	}

	/**
	 * The "more" links pick a page number, and the lamp, curtain and music links also set the
	 * device tab index; the media and arrow buttons are all routed to musicCtrl, which tells them
	 * apart by view tag.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_more_lamp:
			pageIndex = 5;
			SmartHomeApplication.deviceCurrentIndex = 0;
			break;
		case R.id.tv_more_scene:
			pageIndex = 3;
			break;
		case R.id.tv_more_curtain:
			pageIndex = 6;
			SmartHomeApplication.deviceCurrentIndex = 1;
			break;
		case R.id.tv_more_music:
			pageIndex = 7;
			SmartHomeApplication.deviceCurrentIndex = 2;
			break;
		case R.id.iv_pre:
		case R.id.iv_play_stop:
		case R.id.iv_next:
		case R.id.iv_up:
		case R.id.iv_close:
		case R.id.iv_down:
			musicCtrl(v);
			break;
		case R.id.iv_video:
			// name and packageName stay empty unless getAppPackage found the player installed, so
			// a fresh install opens the web page instead.
			if(name.equals("CamHi") && packageName.equals("com.hichip")){
                Intent intent = pm.getLaunchIntentForPackage("com.hichip");
                startActivity(intent);
            }else{
                Uri uri = Uri.parse("http://zhushou.360.cn/detail/index/soft_id/2966610");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }		
			break;
		}
		// Sends the page switch as a broadcast with the page number under "index" in a bundle
		// stored as "data", then resets pageIndex so later button clicks do not rebroadcast.
		if (pageIndex > 0) {
			Log.d(TAG, "cpt_home = " + SmartHomeApplication.deviceCurrentIndex);
			Bundle bundle = new Bundle();
			bundle.putInt("index", pageIndex);
			Intent intent = new Intent("com.ralvavik.broadcast.SWITCH_PAGE");
			intent.putExtra("data", bundle);
			getActivity().sendBroadcast(intent);
			pageIndex = -1;
		}
	}

	/**
	 * Maps the view tag to a music control code (pre 0, playStop 1, next 2, close 4, down 5, up 6)
	 * and always targets the first track; musics must be non-empty, or get(0) throws.
	 */
	public void musicCtrl(View view) {
		String tag = view.getTag().toString();
		int position = 0;
		if ("up".equals(tag)) {
			clickMusic = musics.get(position);
			ctrlStatus = 6;
			showToast(musics.get(position).getName());
		} else if ("down".equals(tag)) {
			clickMusic = musics.get(position);
			ctrlStatus = 5;
		} else if ("close".equals(tag)) {
			clickMusic = musics.get(position);
			ctrlStatus = 4;
		} else if ("pre".equals(tag)) {
			clickMusic = musics.get(position);
			ctrlStatus = 0;
		} else if ("next".equals(tag)) {
			clickMusic = musics.get(position);
			ctrlStatus = 2;
		} else if ("playStop".equals(tag)) {
			clickMusic = musics.get(position);
			ctrlStatus = 1;
			playStop = Integer.parseInt(clickMusic.getStatus());
		}
		reqCtrlMusic();
	}

	/**
	 * Runs every 3 seconds but reloads only on the third tick, so with the timer starting at zero
	 * the first reload comes at 6 seconds and later ones every 9 seconds.
	 */
	private TimerTask updateTask = new TimerTask() {
		public void run() {
			Log.d(TAG, "cpt_updateTimeCount = " + updateTimeCount);
			updateTimeCount++;
			if (updateTimeCount == 3) {
				reqIndexList();
				updateTimeCount = 0;
			}
		}
	};
	/**
	 * Set by getAppPackage and read by the video button; the empty defaults make the equals checks
	 * fail until a match is found.
	 */
	private PackageManager pm;
	private String name = "";
	private String packageName = "";

	/**
	 * 获取首页数据
	 */
	private void reqIndexList() {
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/system/index");
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_TYPE_INDEX_DATA, mHandler,null, false);
	}

	/**
	 * 控制灯
	 */
	private void reqControlLamp() {
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/devicectrl/light");
		reqParams.addBodyParameter("id", clickLamp.getId());
		// Toggles the lamp: a current status of 0 sends ctrl "1", and any other value sends ctrl
		// "0".
		reqParams.addBodyParameter("ctrl", (currentLampStatus == 0) ? 1 + "" : 0 + "");
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_TYPE_CONTROL_LAMP, mHandler,
				null, true);
	}

	/**
	 * 音乐控制
	 */
	private void reqCtrlMusic() {
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/devicectrl/music");
		reqParams.addBodyParameter("id", clickMusic.getId());
		reqParams.addBodyParameter("ctrl", "" + ctrlStatus);
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_MUSIC_CTRL, mHandler, null, true);
	}

	/**
	 * 场景启动
	 */
	private void reqSceneStart() {
		// The dialog stays up until the REQ_DELAY branch of mHandler dismisses it, 2 seconds after
		// the response.
		pd = DialogUtil.createDefaultProcessDialog(getActivity());
		pd.show();
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/scene/run");
		reqParams.addBodyParameter("id", clickScene.getId());
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_SCENE_CTRL, mHandler, null, false);
	}

	/**
	 * 窗帘控制
	 */
	private void reqCtrlCurtain() {
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/devicectrl/blind");
		reqParams.addBodyParameter("id", clickCurtain.getId());
		reqParams.addBodyParameter("ctrl", "" + ctrlStatus);
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_CURTAIN_CTRL, mHandler, null, true);

	}

	/**
	 * Handles every response; super.handleMessage runs first, and each branch reads fields set by
	 * the request that was sent, such as clickLamp or clickCurtain.
	 */
	private Handler mHandler = new BaseHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ends the pull-to-refresh spinner for every message type, not only for index reloads.
			pull_refresh_scrollview.onRefreshComplete();
			switch (msg.what) {
			case REQ_TYPE_INDEX_DATA:
				// The index branch replaces all four lists with the payload's lists and rebuilds
				// every section; it is skipped when the parse gives null or the fragment is
				// detached.
				indexDataBean = JsonUtil.fastJsonToBean(data, IndexDataBean.class);
				if (indexDataBean != null && getActivity() != null) {
					lamps.clear();
					scenes.clear();
					curtains.clear();
					musics.clear();

					lamps = indexDataBean.getLightList();
					scenes = indexDataBean.getSceneList();
					curtains = indexDataBean.getBlindList();
					musics = indexDataBean.getMusicList();

					initLightGridView();
					initSceneGridView();
					initCurtainView();
					initMusicView();
					// Starts the periodic reload only after the first successful load.
					if (updateTimer == null) {
						initTimer();
					}
				}
				break;
			case REQ_SCENE_CTRL:
				// The response is not shown at once: a REQ_DELAY message is posted 2 seconds
				// later, and that branch finishes the scene start.
				Message delayMsg = new Message();
				delayMsg.what = REQ_DELAY;
				mHandler.sendMessageDelayed(delayMsg, 1000 * 2);
				break;
			// Closes the dialog, marks the scene selected, saves the selection order and reloads
			// the index so device states reflect the scene.
			case REQ_DELAY:
				pd.dismiss();
				showToast("启动成功");
				clickScene.setSeleted(true);
				sceneGridAdapter.notifyDataSetChanged();
				saveSceneToSp();
				reqIndexList();
				break;
			case REQ_FIXED_TIME_REQ:
				reqIndexList();
				break;
			case REQ_TYPE_CONTROL_LAMP:
				// Applies the same toggle as the request locally, for example 0 becomes "1",
				// without waiting for the next index load.
				clickLamp.setStatus("" + (currentLampStatus == 0 ? 1 : 0));
				lampAdapter.notifyDataSetChanged();
				break;
			case REQ_MUSIC_CTRL:
				showToast("控制成功");
				// Flips a positive play/stop status: 3 becomes 4, and any other positive value
				// becomes 3.
				if (playStop > 0)
					clickMusic.setStatus("" + (playStop == 3 ? 4 : 3));
				break;
			case REQ_CURTAIN_CTRL:
				showToast("控制成功");
				// The curtain's status becomes the code just sent: open 1, stop 2, close 3.
				clickCurtain.setStatus("" + ctrlStatus);
				homeCurtainAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private OnCustomListener onCustomListener = new OnCustomListener() {
		@Override
		public void onCustomerListener(View v, int position) {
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

	/**
	 * Maps the curtain button tag to a control code and sends it for the curtain at that list
	 * position.
	 */
	private OnCustomListener curtainOnCustomListener = new OnCustomListener() {
		@Override
		public void onCustomerListener(View v, int position) {
			String tag = v.getTag().toString();
			if ("open".equals(tag)) {
				clickCurtain = curtains.get(position);
				ctrlStatus = 1;
				showToast(curtains.get(position).getName());
			} else if ("stop".equals(tag)) {
				clickCurtain = curtains.get(position);
				ctrlStatus = 2;
			} else if ("close".equals(tag)) {
				clickCurtain = curtains.get(position);
				ctrlStatus = 3;
			}
			reqCtrlCurtain();
		}
	};
	/**
	 * Column width used by initLightGridView to work out how many lamps fit in each grid row.
	 */
	private static final int COLUMN_WIDTH_DP = 60;

	/**
	 * Scans installed apps, sorted by display name, skips those with the system flag, and records
	 * the label and package of the one whose label and package both match the expected player.
	 */
	private void getAppPackage() {
        pm = activity.getPackageManager();
        List<ApplicationInfo> listApplications = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        Collections.sort(listApplications,new ApplicationInfo.DisplayNameComparator(pm));
        for(ApplicationInfo app:listApplications){
               // FLAG_SYSTEM is a single bit, so the masked value is 0 for non-system apps and the
               // check keeps only those.
               if((app.flags & ApplicationInfo.FLAG_SYSTEM)<=0){
                   if(app.loadLabel(pm).equals("CamHi") && app.packageName.equals("com.hichip")){
                       name = app.loadLabel(pm).toString();
                       packageName = app.packageName;
                   }
               }
        }
    }
}
