/*
 * Shows the music terminals in a drag-sortable list and sends playback commands for them to the
 * server. reqMusicList posts a device list request of type music, and its reply arrives in
 * mHandler, which parses it into musicBeans and builds MusicAdapter with the click, drop and
 * remove listeners. A button tap in a row goes through onCustomListener, which records the tapped
 * terminal and a control code in clickMusic and ctrlStatus before reqCtrlMusic sends them.
 * Dropping a row at a new position reorders the adapter and posts the full order, and pulling down
 * the scroll view reloads the list.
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
import com.ralvavik.qinaismarthome.adapter.MusicAdapter;
import com.ralvavik.qinaismarthome.adapter.OnCustomListener;
import com.ralvavik.qinaismarthome.base.BaseFragment;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.bean.MusicBean;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.PullRefreshUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.pulltorefresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 音乐终端
 */
public class MusicFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public static final String TAG = "MusicFragment";
	private PullToRefreshScrollView pull_refresh_scrollview;
	private PullToRefreshView refresh;
	/**
	 * Sent as the ctrl value by reqCtrlMusic, and set by onCustomListener just before each send.
	 */
	private int ctrlStatus; // 0：上一首 1：播放/暂停 2：下一首 4：关闭 5：音量减 6：音量加

	/**
	 * Request codes passed to XHttpUtil and handed back as msg.what; mHandler acts on
	 * REQ_MUSIC_LIST and REQ_MUSIC_CTRL, and other codes fall to default.
	 */
	private static final int REQ_MUSIC_LIST = 1;
	private static final int REQ_MUSIC_CTRL = 2;
	private static final int REQ_RUN = 3;
	private static final int REQ_SCENE_LIST = 4;
	private static final int REQ_ORDER = 5;

	private DragSortListView list; // 拖拽控件
	private ArrayList<MusicBean> musicBeans; // 音乐终端集合
	private MusicAdapter musicAdapter;
	/**
	 * Holds the tapped terminal's status as an int when play/pause was pressed and -1 otherwise,
	 * so the handler toggles the status only for that button.
	 */
	private int playStop = -1;
	private MusicBean clickMusic; // 被点击的音乐终端
	private Handler mHandler = new BaseHandler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ends the pull-to-refresh animation on every reply, including control and order
			// replies.
			pull_refresh_scrollview.onRefreshComplete();
			switch (msg.what) {
			case REQ_MUSIC_LIST: // 获取音乐终端
				// The reply data is parsed as a JSON list of MusicBean; a null result leaves the
				// current adapter in place.
				musicBeans = (ArrayList<MusicBean>) JsonUtil.jsonToList(data, new TypeToken<List<MusicBean>>() {
				}.getType());
				if (musicBeans != null) {
					musicAdapter = new MusicAdapter(getActivity(), musicBeans);
					musicAdapter.setClickListener(onCustomListener);
					list.setAdapter(musicAdapter);
					list.setDropListener(onDrop);
					list.setRemoveListener(onRemove);
				}
				break;
			case REQ_MUSIC_CTRL: // 控制音乐终端

				showToast("\u63a7\u5236\u6210\u529f");
				if (playStop > 0) { // 播放或暂停按钮（播放或暂停）
					// Flips the stored status between 3 and 4: a terminal tapped at status 3
					// becomes 4, and any other positive status becomes 3, before the rows are
					// redrawn.
					clickMusic.setStatus(((playStop == 3) ? 4 : 3) + "");
				}
				musicAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 控制音乐终端
	 */
	private OnCustomListener onCustomListener = new OnCustomListener() {
		@Override
		public void onCustomerListener(View v, int position) {
			// The tag of the tapped view picks the command; a tag that matches none of the six
			// values still sends a request with whatever clickMusic and ctrlStatus were last set.
			String tag = v.getTag().toString();
			// 只有播放/暂停按钮需要切换状态
			playStop = -1;
			if ("up".equals(tag)) { // 音量加
				clickMusic = musicBeans.get(position);
				ctrlStatus = 6;
				// Volume up also shows the terminal's name as a toast.
				showToast(musicBeans.get(position).getName());
			} else if ("down".equals(tag)) { // 音量减
				clickMusic = musicBeans.get(position);
				ctrlStatus = 5;
			} else if ("close".equals(tag)) { // 关闭
				clickMusic = musicBeans.get(position);
				ctrlStatus = 4;
			} else if ("pre".equals(tag)) { // 上一首
				clickMusic = musicBeans.get(position);
				ctrlStatus = 0;
			} else if ("next".equals(tag)) { // 下一首
				clickMusic = musicBeans.get(position);
				ctrlStatus = 2;
			} else if ("playStop".equals(tag)) { // 播放/暂停
				clickMusic = musicBeans.get(position);
				// The status string must parse as an integer, or parseInt throws
				// NumberFormatException.
				playStop = Integer.parseInt(musicBeans.get(position).getStatus());
				ctrlStatus = 1;
			}
			reqCtrlMusic();
		}
	};

	/**
	 * 拖拽的方法
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// A drop at the same position is ignored, so no order request is sent.
			if (from != to) {
				MusicBean item = (MusicBean) musicAdapter.getItem(from);// 得到
				musicAdapter.remove(item);// 删除要移动的项
				musicAdapter.insert(item, to);// 添加选项到目的位置
				reqDeviceOrder();
			}
		}
	};

	/**
	 * 滑动的方法
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int which) {
			MusicBean item = (MusicBean) musicAdapter.getItem(which);// 得到
			// A swipe only moves the row to the top locally; unlike a drop, it sends no order
			// request.
			musicAdapter.moveToTop(item);// 移到顶部
		}
	};

	public MusicFragment() {
		super(R.layout.fg_music, 0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		list = (DragSortListView) findViewById(R.id.lv_content);
		// The list request is fired here and again on each pull-down, and each reply rebuilds the
		// adapter.
		reqMusicList();
		pull_refresh_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// The reference is replaced by the view that initPullRefreshScrollView returns.
		pull_refresh_scrollview = PullRefreshUtil.initPullRefreshScrollView(pull_refresh_scrollview, 1);
		pull_refresh_scrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				reqMusicList();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onClick(View v) {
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

	/**
	 * 获取音乐终端
	 */
	private void reqMusicList() {
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/device/list");
		reqParams.addBodyParameter("type", "music");
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_MUSIC_LIST, mHandler, null, true);
	}

	/**
	 * 控制音乐终端
	 */
	private void reqCtrlMusic() {
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/devicectrl/music");
		// clickMusic must already be set by onCustomListener when this runs.
		reqParams.addBodyParameter("id", clickMusic.getId());
		reqParams.addBodyParameter("ctrl", ctrlStatus + "");
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_MUSIC_CTRL, mHandler, null, true);
	}

	
	/**
	 * 发送音乐终端排序
	 */
	private void reqDeviceOrder() {
		RequestParams reqParams = new RequestParams(OtherFinals.SERVER_URL + "/qnsmart/device/rank");
		// 格式：mid:index;mid:index
		StringBuilder sb = new StringBuilder();
		// Builds id:index pairs joined by semicolons, with none after the last pair; ids a, b and
		// c give a:0;b:1;c:2, and an empty list sends an empty string.
		for (int i = 0; i < musicBeans.size(); i++) {
			if (i == musicBeans.size() - 1) {
				sb.append(musicBeans.get(i).getId()+":"+i);
			}else {
				sb.append(musicBeans.get(i).getId()+":"+i+";");
			}
		}
		reqParams.addBodyParameter("array", sb.toString());
		// The reply comes back with REQ_ORDER, which the handler's switch passes to default.
		XHttpUtil.httpRequest(getActivity(), 1, reqParams, REQ_ORDER, mHandler, null, true);
	}
}
