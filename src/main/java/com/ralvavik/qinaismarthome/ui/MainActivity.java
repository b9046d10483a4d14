/*
 * Hosts the app's bottom tab bar over the content_fg container, shows HomeFragment first and swaps
 * fragments as tabs change. Tabs other than home need SmartHomeApplication.getUserData() to be
 * non-null; without it LoginActivity opens and the tab selection is put back. A SwitchPageReceiver
 * registered in onCreate and unregistered in onDestroy lets other screens switch tabs through the
 * SWITCH_PAGE broadcast. Pressing back twice within three seconds ends every tracked activity and
 * the process.
 */
package com.ralvavik.qinaismarthome.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.SmartHomeApplication;
import com.ralvavik.qinaismarthome.base.ActivityExitManage;
import com.ralvavik.qinaismarthome.ui.user.LoginActivity;
import com.ralvavik.qinaismarthome.util.FragmentOperateUtil;

public class MainActivity extends FragmentActivity {

	private RadioGroup tab_menu;
	private HomeFragment home;
	/**
	 * Tab restored when a logged-out user picks a protected tab; nothing in this class reassigns
	 * it, so it stays bt_home.
	 */
	private int selectRadioButton = R.id.bt_home;
	protected static final String TAG = null;
	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	private SwitchPageReceiver switchPageReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		init();
		switchPageReceiver = new SwitchPageReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralvavik.broadcast.SWITCH_PAGE");
		registerReceiver(switchPageReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(switchPageReceiver);
	}

	private void init() {
		home = new HomeFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.content_fg, home).commit();
		tab_menu = (RadioGroup) findViewById(R.id.tab_menu);
		tab_menu.check(selectRadioButton);
		tab_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				Log.d(TAG, "cpt_checkId = " + checkId);
				if(null != SmartHomeApplication.getUserData()){
					if(checkId == R.id.bt_home){
						goFragment(HomeFragment.class, "HomeFragment", null);
					}else if(checkId == R.id.bt_device){
						goFragment(DeviceFragment.class, "DeviceFragment", null);
					}else if(checkId == R.id.bt_scene){
						goFragment(SceneFragment.class, "SceneFragment", null);
					}else if(checkId == R.id.bt_mine){
						goFragment(MyFragment.class, "MyFragment", null);
					}
				}else{
					if(checkId == R.id.bt_home){
						goFragment(HomeFragment.class, "HomeFragment", null);
					}else{
						Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
						startActivity(loginIntent);
						// Checking back to bt_home fires this listener again, and that call takes
						// the home branch just above.
						group.check(selectRadioButton);
					}
				}
			}
		});
	}
	
	public Fragment goFragment(Class<? extends Fragment> fragmentClz, String tag, Bundle bundle){
		boolean exist=FragmentOperateUtil.isExistFragment(getSupportFragmentManager(), tag);
		Fragment fragment = null;
		// An existing tag means the fragment is already in the manager, so the back stack is
		// popped to it rather than adding a copy; null is then returned, so callers get an
		// instance only when one is newly created.
		if(exist){
			FragmentOperateUtil.popFragmentBackStack(getSupportFragmentManager(), tag, 0);
		}else{
			fragment = FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), fragmentClz, R.id.content_fg, tag,bundle, true);
		}
		return fragment;
	}
	
	/**
	 * Replaces unconditionally, so the given bundle always reaches a fresh instance even when a
	 * fragment with this tag exists.
	 */
	public Fragment goFragmentByReplace(Class<? extends Fragment> fragmentClz, String tag, Bundle bundle){
		return FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), fragmentClz, R.id.content_fg, tag,bundle, true);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms stores exitTime 10000; a press at 12500 ms gives 2500,
			// not above 3000, so the app exits, while one at 14000 ms shows the hint again.
			if (System.currentTimeMillis() - exitTime > 3 * 1000) {
				Toast.makeText(MainActivity.this,getResources().getString(R.string.pressAgain), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				ActivityExitManage.finishAll();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class SwitchPageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle=intent.getBundleExtra("data");
			if("com.ralvavik.broadcast.SWITCH_PAGE".equals(intent.getAction())){
				// Index 3 selects the scene tab; 5, 6 and 7 select the device tab and then replace
				// the container with a DeviceFragment carrying this bundle; other values do
				// nothing. Checking a tab runs the tab listener first, so the login rule applies
				// here too.
				int index=bundle.getInt("index");
				switch (index) {
				case 3:
					tab_menu.check(R.id.bt_scene);
					break;
				case 5:
				case 6:
				case 7:
					tab_menu.check(R.id.bt_device);
					goFragmentByReplace(DeviceFragment.class, "DeviceFragment", bundle);
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	

}
