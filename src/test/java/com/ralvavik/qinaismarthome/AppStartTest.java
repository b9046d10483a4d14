/*
 * Starts the app from its manifest launcher entry and checks the two paths the splash screen
 * takes. A first run shows a three-page intro whose last page leads to Login. Later runs wait
 * about two seconds, then open Login, or Main once isHasLogin is set.
 */
package com.ralvavik.qinaismarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvavik.qinaismarthome.ui.MainActivity;
import com.ralvavik.qinaismarthome.ui.SplashActivity;
import com.ralvavik.qinaismarthome.ui.user.LoginActivity;
import com.ralvavik.qinaismarthome.util.PreferencesUtil;

import org.junit.Test;

public class AppStartTest extends AppTest {

    /**
     * Asserts that the manifest's application class is in use and resolves the launcher intent, so
     * the splash screen comes from the manifest and is not named here.
     */
    private SplashActivity launchFromManifest() {
        Context context = SmartHomeApplication.appContext;
        assertTrue(context instanceof SmartHomeApplication);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch(launcher);
    }

    @Test
    public void firstRunShowsTheIntroWhoseLastPageOpensLogin() {
        SplashActivity splash = launchFromManifest();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.vp_loading);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());

        tapLastIntroPage(pager);
        LoginActivity login = next(splash, LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void laterRunsWaitTwoSecondsThenOpenLoginOrMain() {
        PreferencesUtil.setPreferences(SmartHomeApplication.appContext, "isFirst", false);
        SplashActivity splash = launchFromManifest();
        // At 1.9 s nothing has started yet, and at 2.1 s in total Login has, which brackets the
        // delay near two seconds.
        idleFor(1900);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        idleFor(200);
        started(splash, LoginActivity.class);

        PreferencesUtil.setPreferences(SmartHomeApplication.appContext, "isHasLogin", true);
        splash = launchFromManifest();
        idleFor(2100);
        started(splash, MainActivity.class);
    }
}
