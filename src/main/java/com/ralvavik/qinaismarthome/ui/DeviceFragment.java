/*
 * Shows a radio-group tab bar that swaps lamp, curtain and music child fragments inside
 * fl_device_container. The static currentIndex (5, 6 or 7) records the selected tab. onResume may
 * take a new value from an "index" argument and checks the matching radio button. The listener set
 * in findView then swaps the child fragment through goFragment and writes the index back into the
 * arguments. onResume relies on tab_menu having been assigned by findView.
 */
package com.ralvavik.qinaismarthome.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.RadioGroup;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.base.BaseFragment;
import com.ralvavik.qinaismarthome.bean.BaseModel;
import com.ralvavik.qinaismarthome.ui.device.fragment.CurtainFragment;
import com.ralvavik.qinaismarthome.ui.device.fragment.LampFragment;
import com.ralvavik.qinaismarthome.ui.device.fragment.MusicFragment;
import com.ralvavik.qinaismarthome.util.FragmentOperateUtil;

public class DeviceFragment extends BaseFragment {
	public static final String TAG = "DeviceFragment";
	private FragmentManager fm;
	private FragmentTransaction ft;
	private RadioGroup tab_menu;
	private Fragment lampFragment;
	private Fragment curtainFragment;
	private Fragment sceneFragment;

	private int pageIndex;
	/**
	 * Static, so the last selected tab is shared by every instance and outlives a recreated
	 * fragment; 5 is the lamp tab.
	 */
	public static int currentIndex = 5;//当前显示的页卡的序号
	private Bundle bundle;

	public DeviceFragment() {
		super(R.layout.fg_device);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		bundle = getArguments();
		if( bundle != null ) {
			// A missing key reads as 0, so only a positive index overrides the remembered tab.
			if( bundle.getInt("index") > 0 )
			{
				currentIndex = bundle.getInt("index");
			}
		}
		// Checking a button fires onCheckedChanged only when the selection changes, so resuming on
		// the tab already shown does not swap fragments again.
		switch (currentIndex) {
		case 5:
			tab_menu.check(R.id.rb_lamp);
			break;
		case 6:
			tab_menu.check(R.id.rb_curtain);
			break;
		case 7:
			tab_menu.check(R.id.rb_music);
			break;
			
		default:
			break;
		}
		Log.d(TAG, "cpt_DeviceFragment = onResume" + currentIndex);
		
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		tv_title.setText(getResString(R.string.device));
		tab_menu = (RadioGroup)findViewById(R.id.tab_menu);
		lampFragment = new LampFragment();
		fm = getChildFragmentManager();
		ft = fm.beginTransaction();
		// Places the lamp fragment directly only when currentIndex is 0; for 5, 6 or 7 the child
		// comes from onResume checking a tab.
		if (currentIndex==0) {		
			ft.replace(R.id.fl_device_container, lampFragment,"LampFragment");		
			ft.commit();
			tab_menu.check(R.id.rb_lamp);
		}
		tab_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.d(TAG, "cpt_checkedId = " + checkedId);
				if( checkedId == R.id.rb_lamp ) {
					goFragment(LampFragment.class, "LampFragment");
					currentIndex = 5;
				} else if( checkedId == R.id.rb_curtain) {
					goFragment(CurtainFragment.class, "CurtainFragment");
					currentIndex = 6;
				} else if( checkedId == R.id.rb_music) {
					goFragment(MusicFragment.class, "MusicFragment");
					currentIndex = 7;
				} 
				// Writing the index back makes a later onResume with the same arguments restore
				// this tab rather than the one first passed in.
				if( bundle!=null) {
					bundle.putInt("index", currentIndex);
				}
			}
		});
	}

	@Override
	protected void refreshView() {
	}

	@Override
	public void onSuccess(BaseModel res) {
	}

	/**
	 * 切换内容：getChildFragmentManager()中已有该FRAGMENT时调用
	 * FragmentOperateUtil.popFragmentBackStack方法跳转，否则调用
	 * FragmentOperateUtil.replaceFragment方法替换
	 * 
	 * @param fragmentClass
	 *            必要参数，替换区域的fragment片段对象
	 * @param tag
	 *            必要参数，fragment标志
	 * @return 返回片段对象，已存在时返回null
	 */
	public Fragment goFragment(Class<? extends Fragment> fragmentClass,
			String tag) {

		Fragment fragment = null;
		// Looks the tag up in the child manager, so each of the three tabs keeps one instance that
		// is returned to instead of rebuilt.
		if (FragmentOperateUtil.isExistFragment(getChildFragmentManager(), tag)) {
			FragmentOperateUtil.popFragmentBackStack(getChildFragmentManager(),
					tag, 0);
		} else {
			fragment = FragmentOperateUtil.replaceFragment(
					getChildFragmentManager(), fragmentClass,
					R.id.fl_device_container, tag, null, false);
		}
		// Null when an existing fragment was reused, otherwise the newly created one.
		return fragment;
	}
}
