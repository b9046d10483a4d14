/*
 * Lets the user mark music devices for a scene as play, stop or ignore, then hands the chosen ids
 * back to the caller. getData reads the incoming PassData and sends a device list request. The
 * reply reaches mHandler, which parses it into musicBeans, seeds each bean's status from the
 * passed id lists through judgeDeviceStatus, and attaches SelectMusicAdapter. Tapping the right
 * title text calls backData, which groups the beans by status into three comma-separated id
 * strings and finishes with RESULT_OK. Status codes 0, 1 and 2 mean play, stop and ignore, both on
 * the way in and on the way out.
 */
package com.ralvavik.qinaismarthome.ui.scene.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.adapter.OnCustomListener;
import com.ralvavik.qinaismarthome.adapter.SelectMusicAdapter;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.base.BaseHandler;
import com.ralvavik.qinaismarthome.bean.MusicBean;
import com.ralvavik.qinaismarthome.bean.PassData;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.util.JsonUtil;
import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.XHttpUtil;
import com.ralvavik.qinaismarthome.view.pulltorefresh.PullToRefreshView;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 选择一个或多个音乐
 */
public class SelectMusicActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	public static final String TAG = "SelectMusicActivity";
	
	/**
	 * Request code given to XHttpUtil and matched against msg.what in mHandler to pick out the
	 * device list reply.
	 */
	private static final int REQ_DEVICE = 10;
	
	private PullToRefreshView refresh;
	private ListView list;
	
	/**
	 * Set to an empty list in findView, so backData can run before the list arrives; it is
	 * replaced by the parsed list once the reply comes.
	 */
	private ArrayList<MusicBean> musicBeans;
	/**
	 * May be null when the intent has no "data" extra; mHandler checks for that before seeding
	 * statuses.
	 */
	private PassData passData;
	private SelectMusicAdapter selectMusicAdapter;
	
	public SelectMusicActivity() {
		super(R.layout.act_select_music);
	}

	@Override
	protected void getData() {
		passData = (PassData) getIntent().getSerializableExtra("data");

		reqDeviceList();
	}

	@Override
	protected void findView() {
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("确定");
		
		iv_left.setVisibility(View.VISIBLE);
		iv_left.setImageResource(R.drawable.top_btn_back);
		tv_title.setText(getResString(R.string.select_music));
		
		refresh = (PullToRefreshView) findViewById(R.id.refresh);
		refresh.setOnHeaderRefreshListener(this);
		refresh.setOnFooterRefreshListener(this);
		
		list = (ListView) findViewById(R.id.lv_content);
		musicBeans = new ArrayList<MusicBean>();
		
	}

	@Override
	protected void refreshView() {
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backData();
			}
		});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {

	}
	
	private void reqDeviceList() {

		RequestParams reqParams = new RequestParams(
				OtherFinals.SERVER_URL + "/qnsmart/device/list");
		reqParams.addBodyParameter("type", "music");

		XHttpUtil.httpRequest(this, 1, reqParams,
				REQ_DEVICE, mHandler, null, false);

	}
	
	private Handler mHandler = new BaseHandler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case REQ_DEVICE:
				// Parses the reply into MusicBean objects; a null result leaves the old list and
				// the adapter untouched.
				ArrayList<MusicBean> beans = (ArrayList<MusicBean>) JsonUtil.fastJsonToList(
						data , MusicBean.class);
				if(beans != null){
					musicBeans = beans;
					// The three lists are applied in the order play, stop, ignore, so an id found
					// in more than one list keeps the last status written; e.g. id 4 in both play
					// and ignore ends with status 2.
					if(passData != null){
						if(!TextUtil.isEmpty(passData.getPlay())){
							judgeDeviceStatus(passData.getPlay() , musicBeans , 0);
						}
						if(!TextUtil.isEmpty(passData.getStop())){
							judgeDeviceStatus(passData.getStop() , musicBeans , 1);
						}
						if(!TextUtil.isEmpty(passData.getIgnore())){
							judgeDeviceStatus(passData.getIgnore() , musicBeans , 2);
						}
					}
					
					// The adapter gets the same list object that backData later reads, so backData
					// sees whatever status each bean holds at that moment.
					selectMusicAdapter = new SelectMusicAdapter(SelectMusicActivity.this, musicBeans);
					list.setAdapter(selectMusicAdapter);
					
				}
				break;
				
			default:
				break;
			}
		}
	};
	
	private OnCustomListener onCustomListener = new OnCustomListener() {
		
		@Override
		public void onCustomerListener(View view, int position) {
			String tag = view.getTag().toString();
			if("start".equals(tag)){
				
			} else if ("edit".equals(tag)) {
				
			}
		}
	};
	
	/**
	 * Builds one id string per status and returns them as the "play", "stop" and "ignore" extras.
	 * Each bean's status must be a numeric string, since Integer.parseInt throws otherwise;
	 * statuses other than 0, 1 and 2 are left out of all three.
	 */
	private void backData(){
		StringBuilder playIdStrs = new StringBuilder();
		StringBuilder stopIdStrs = new StringBuilder();
		StringBuilder ignoreIdStrs = new StringBuilder();
		for(int i = 0;i < musicBeans.size();i ++){
			switch (Integer.parseInt(musicBeans.get(i).getStatus())) {
			case 0:
				playIdStrs.append(musicBeans.get(i).getId()+",");
				break;
			case 1:
				stopIdStrs.append(musicBeans.get(i).getId()+",");
				break;
			case 2:
				ignoreIdStrs.append(musicBeans.get(i).getId()+",");
				break;

			default:
				break;
			}
		}
		// Drops the trailing comma, e.g. "3,5," becomes "3,5"; a group with no beans stays empty
		// and is returned as "".
		if(!TextUtil.isEmpty(playIdStrs.toString())){
			playIdStrs.deleteCharAt(playIdStrs.toString().length()-1);
		}
		if(!TextUtil.isEmpty(stopIdStrs.toString())){
			stopIdStrs.deleteCharAt(stopIdStrs.toString().length()-1);
		}
		if(!TextUtil.isEmpty(ignoreIdStrs.toString())){
			ignoreIdStrs.deleteCharAt(ignoreIdStrs.toString().length()-1);
		}
		Intent backIntent = new Intent(this , EditAddSceneActivity.class);
		setResult(RESULT_OK, backIntent);
		backIntent.putExtra("play", playIdStrs.toString());
		backIntent.putExtra("stop", stopIdStrs.toString());
		backIntent.putExtra("ignore", ignoreIdStrs.toString());
		finish();
	}
	
	/**
	 * Sets the status on every bean whose id, as text, equals one of the comma-separated ids. For
	 * ids "3,7" and status 1, the beans with id 3 and 7 get "1"; ids with no matching bean are
	 * skipped.
	 */
	private void judgeDeviceStatus(String ids , ArrayList<MusicBean> musicBeans ,int status){
		String playIds[] = ids.split(",");
		for(int i = 0;i < playIds.length;i ++){
			for(int j = 0;j < musicBeans.size();j ++){
				if(playIds[i].equals(String.valueOf(musicBeans.get(j).getId()))){
					musicBeans.get(j).setStatus(""+status);
				}
			}
		}
	}
	
}
