/*
 * Records the screen size and density in AppSession and preferences, then picks the first screen.
 * On first launch it clears the first-run flag and shows a guide ViewPager whose enter callback at
 * position 2 opens LoginActivity. On later launches it waits 2000 ms and opens MainActivity or
 * LoginActivity by the stored login flag.
 */
package com.ralvavik.qinaismarthome.ui;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralvavik.qinaismarthome.R;
import com.ralvavik.qinaismarthome.adapter.OnCustomListener;
import com.ralvavik.qinaismarthome.adapter.VPagerFirstInAdapter;
import com.ralvavik.qinaismarthome.base.AppSession;
import com.ralvavik.qinaismarthome.base.BaseActivity;
import com.ralvavik.qinaismarthome.constant.PreferenceFinals;
import com.ralvavik.qinaismarthome.ui.user.LoginActivity;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;

public class SplashActivity extends BaseActivity {

    private ViewPager vp_loading;

    public SplashActivity() {
        super(R.layout.act_splash, false);
    }

    @Override
    protected void getData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppSession.Wid = dm.widthPixels;
        AppSession.Hei = dm.heightPixels;
        AppSession.Den = dm.density;
        PreferencesUtil.setTotalScreen(this, AppSession.Wid, AppSession.Hei, AppSession.Den);
    }

    @Override
    protected void findView() {
        vp_loading = (ViewPager) findViewById(R.id.vp_loading);
    }

    @Override
    protected void refreshView() {
        if (isFirst()) {
            // The flag is cleared before the guide is shown, so leaving the guide early still
            // skips it on the next launch.
            PreferencesUtil.setPreferences(this, PreferenceFinals.KEY_IS_FIRST, false);
            VPagerFirstInAdapter vpAdapter = new VPagerFirstInAdapter(SplashActivity.this);
            vp_loading.setAdapter(vpAdapter);
            vp_loading.setVisibility(View.VISIBLE);
            vpAdapter.setOnEnterListener(new OnCustomListener() {
                @Override
                public void onCustomerListener(View v, int position) {
                    // Only position 2 leads on; the callback does nothing for other positions.
                    if (position == 2) {
                    	startActivity(LoginActivity.class);
                    }
                }
            });
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After back has been pressed the activity is finishing, so the delayed task
                    // starts nothing.
                    if (isFinishing()) { // 已按返回键离开
                        return;
                    }
                    if (isHasLogin()) {
                        startActivity(MainActivity.class);
                    } else {
                        startActivity(LoginActivity.class);
                    }
                }
            }, 2000);
        }
    }

    /**
     * 是否是第一次打开程序
     */
    private boolean isFirst() {
        // Defaults to true, so a missing key counts as a first launch; the login check below
        // defaults to false.
        return PreferencesUtil.getBooleanPreferences(this, PreferenceFinals.KEY_IS_FIRST, true);
    }

    /**
     * 是否登录
     */
    private boolean isHasLogin() {
        return PreferencesUtil.getBooleanPreferences(this, PreferenceFinals.KEY_IS_HAS_LOGIN, false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
