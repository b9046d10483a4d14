/*
 * Drives MainActivity and the lamp editor through Robolectric while a test server holds the device
 * state, which the tests read and change through call() and device(). The helpers locate the shown
 * fragment, then the Device tab's child page, then a list row built fresh from its adapter. Each
 * UI action is compared with what the server stores. Pull-to-refresh, drag-sort and time-picker
 * input are simulated by reaching the libraries' private listeners through reflection, or by
 * calling the callback the widget would fire. Tests that reach any tab but Home log in first,
 * because a logged-out tap is redirected to LoginActivity.
 */
package com.ralvavik.qinaismarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobeta.android.dslv.DragSortListView;
import com.ralvavik.qinaismarthome.bean.CurtainBean;
import com.ralvavik.qinaismarthome.bean.LampBean;
import com.ralvavik.qinaismarthome.bean.SceneBean;
import com.ralvavik.qinaismarthome.constant.Constant;
import com.ralvavik.qinaismarthome.ui.DeviceFragment;
import com.ralvavik.qinaismarthome.ui.HomeFragment;
import com.ralvavik.qinaismarthome.ui.MainActivity;
import com.ralvavik.qinaismarthome.ui.MyFragment;
import com.ralvavik.qinaismarthome.ui.SceneFragment;
import com.ralvavik.qinaismarthome.ui.device.act.EditLampActivity;
import com.ralvavik.qinaismarthome.ui.device.act.SelectIconActivity;
import com.ralvavik.qinaismarthome.ui.device.fragment.CurtainFragment;
import com.ralvavik.qinaismarthome.ui.device.fragment.LampFragment;
import com.ralvavik.qinaismarthome.ui.device.fragment.MusicFragment;
import com.ralvavik.qinaismarthome.ui.user.LoginActivity;
import com.ralvavik.qinaismarthome.view.TimePicker;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Main's tabs, Home, the Device tab's lamp/curtain/music pages and Edit lamp, against the stand-in. */
public class HomeDeviceTest extends AppTest {

    /**
     * Logs in before launching, so the tabs are not redirected to login. It returns only once
     * Home's lamp grid has rows, meaning the first index answer has been applied.
     */
    private MainActivity openMain() {
        login();
        MainActivity main = launch(MainActivity.class);
        waitFor(() -> lamps(shown(main)).getCount() > 0);
        return main;
    }

    /** The fragment in Main's content area, and the Device tab's page. */
    private static Fragment shown(MainActivity main) {
        // Main swaps each tab's fragment into content_fg, so this is whichever tab is current.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_fg);
    }

    private static Fragment page(MainActivity main) {
        // Only valid while the Device tab is shown, because fl_device_container lives in its view
        // and is filled through its child fragment manager.
        return shown(main).getChildFragmentManager().findFragmentById(R.id.fl_device_container);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Fragment fragment, int id) {
        // The cast is unchecked. A wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) fragment.getView().findViewById(id);
    }

    private static AdapterView<?> lamps(Fragment fragment) {
        return view(fragment, R.id.gv_lamp);
    }

    private static View row(AdapterView<?> list, int position) {
        // Builds a new row with a null convertView, so it reflects the adapter's current data even
        // when the list has never been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(AdapterView<?> list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static boolean lampOn(AdapterView<?> grid, int position) {
        // The app shows a lamp as on by putting its icon in the selected state.
        return row(grid, position).findViewById(R.id.iv_lamp).isSelected();
    }

    private static void tap(AdapterView<?> list, int position) {
        // The freshly built row stands in as the clicked view, and the position doubles as the
        // item id.
        list.performItemClick(row(list, position), position, position);
    }

    /** The server's values of those keys for that device, space-separated. */
    private String status(String type, String id, String... keys) {
        // Each value is appended after a space, and substring(1) drops the first one. For keys
        // delay and schOn this gives "0:0:0 18:0". At least one key is required, or substring(1)
        // on an empty builder throws.
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(' ').append(device(type, id).get(key).getAsString());
        }
        return values.substring(1);
    }

    /** The server's ids of that kind in rank order. */
    private String order(String type) {
        StringBuilder ids = new StringBuilder();
        // device/list returns the devices in rank order, so the joined ids read, for example, "13
        // 11 12" after a drag.
        for (JsonElement e : call("device/list", "type", type).getAsJsonArray()) {
            ids.append(' ').append(e.getAsJsonObject().get("id").getAsString());
        }
        return ids.substring(1);
    }

    /** Taps the tagged control and waits for the app's "控制成功"; the server then holds the value. */
    private void control(View controls, String tag, String type, String id, String key, String value) {
        // Clears earlier toasts, so a previous "控制成功" cannot satisfy the wait below.
        ShadowToast.reset();
        // The control buttons carry tags such as "up", "stop" or "playStop", so the same lookup
        // serves curtain rows and the music panel.
        controls.findViewWithTag(tag).performClick();
        waitForToast("控制成功");
        // The tag is the assertion message, which names the failing button.
        assertEquals(tag, value, status(type, id, key));
    }

    /** A pull down on the page's scroll view, answered well before any timer would ask again. */
    @SuppressWarnings("unchecked")
    private void pullDown(Fragment fragment, BooleanSupplier shown) throws ReflectiveOperationException {
        PullToRefreshScrollView scroll = view(fragment, R.id.pull_refresh_scrollview);
        // The library keeps the listener in a private field, so reflection calls the app's
        // onPullDownToRefresh exactly as a pull gesture would.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        long start = System.currentTimeMillis();
        // Puts the view into its refreshing state, so the !isRefreshing() check below only holds
        // once the app has ended the refresh.
        scroll.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener2<ScrollView>) field.get(scroll)).onPullDownToRefresh(scroll);
        waitFor(() -> shown.getAsBoolean() && !scroll.isRefreshing());
        // The timer asks again only after about 6 s, so an answer within 3 s proves the new state
        // came from the pull.
        assertTrue(System.currentTimeMillis() - start < 3000);
    }

    private static void drag(AdapterView<?> list, int from, int to) throws ReflectiveOperationException {
        // Calls the app's DropListener as if a drag had ended. For example, drop(2, 0) moves the
        // third row to the top.
        Field drop = DragSortListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(list)).drop(from, to);
    }

    /** A user turning one wheel of a time picker. */
    private static void turn(TimePicker picker, int wheel, int value) {
        // Wheel 0 is the picker's first child and wheel 1 its second. The tests below show the
        // shown values sit one above the stored ones: 8 and 6 save as 7:5.
        NumberPicker numbers = (NumberPicker) picker.getChildAt(wheel);
        int old = numbers.getValue();
        numbers.setValue(value);
        // NumberPicker.setValue does not notify listeners, so the picker's own onValueChange is
        // called with the old and new values, as a user's turn would.
        picker.onValueChange(numbers, old, value);
    }

    @Test
    public void tabsBackPressAndHomeMoreLinks() {
        MainActivity main = openMain();
        int[] tabs = {R.id.bt_device, R.id.bt_scene, R.id.bt_mine, R.id.bt_home};
        Class<?>[] shows = {DeviceFragment.class, SceneFragment.class, MyFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            assertEquals(shows[i], shown(main).getClass());
            // Only the first pass (the Device tab) checks its child page, which starts on the lamp
            // page.
            assertTrue(i > 0 || page(main) instanceof LampFragment);
        }

        // A single back press is consumed: it only shows the press-again toast and leaves Main
        // running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.pressAgain), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // the Device tab is already in the back stack: each link must still land on its own page
        int[] links = {R.id.tv_more_scene, R.id.tv_more_curtain, R.id.tv_more_lamp, R.id.tv_more_music};
        // null marks the scene link, which switches to the Scene tab itself rather than to a
        // Device page.
        Class<?>[] pages = {null, CurtainFragment.class, LampFragment.class, MusicFragment.class};
        RadioGroup menu = (RadioGroup) main.findViewById(R.id.tab_menu);
        for (int i = 0; i < links.length; i++) {
            click(main, R.id.bt_home);
            // Home is reselected and its lamps are awaited before each link, so the link is tapped
            // on a Home whose index has loaded.
            waitFor(() -> shown(main) instanceof HomeFragment && lamps(shown(main)).getCount() > 0);
            view(shown(main), links[i]).performClick();
            idle();
            if (pages[i] == null) {
                assertEquals(R.id.bt_scene, menu.getCheckedRadioButtonId());
                assertTrue(shown(main) instanceof SceneFragment);
            } else {
                assertEquals(R.id.bt_device, menu.getCheckedRadioButtonId());
                assertEquals(pages[i], page(main).getClass());
            }
        }
    }

    @Test
    public void aLoggedOutUserIsSentToLoginFromATabOtherThanHome() {
        // There is no login here, so selecting Device must open LoginActivity and leave both the
        // radio button and the content on Home.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.bt_device);
        started(main, LoginActivity.class);
        assertEquals(R.id.bt_home, ((RadioGroup) main.findViewById(R.id.tab_menu)).getCheckedRadioButtonId());
        assertTrue(shown(main) instanceof HomeFragment);
    }

    @Test
    public void aHomeShownAgainAfterAMoreLinkStaysOnItsMusicButtons() {
        MainActivity main = openMain();
        click(main, R.id.bt_device);
        // Visiting Device first leaves a Home kept in the back stack, which the later bt_home
        // click must show again.
        click(main, R.id.bt_home); // a Home kept in the back stack
        Fragment home = shown(main);
        waitFor(() -> lamps(home).getCount() > 0);
        view(home, R.id.tv_more_scene).performClick();
        idle();
        assertTrue(shown(main) instanceof SceneFragment);
        click(main, R.id.bt_home);
        // Returning to Home restores the same fragment instance, and its music buttons must still
        // control player 21 without replacing it.
        assertEquals(home, shown(main));
        waitFor(() -> lamps(home).getCount() > 0);
        control(view(home, R.id.ll_music_container), "pre", "music", "21", "track", "20");
        assertEquals(home, shown(main));
    }

    @Test
    public void anIndexAnswerForAHomeAlreadyLeftIsDropped() {
        MainActivity main = openMain();
        click(main, R.id.bt_device);
        waitFor(() -> lamps(page(main)).getCount() == 5);
        // The tabs are switched while the server monitor is held.
        synchronized (server) { // the stand-in answers nothing until the Home shown here is gone
            click(main, R.id.bt_home);
            assertTrue(shown(main) instanceof HomeFragment);
            click(main, R.id.bt_device);
        }
        // Waiting over 1 s after release lets the late index answer for the abandoned Home arrive.
        // Device must still be shown with its 5 lamps.
        long released = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - released > 1000 && lamps(page(main)).getCount() == 5);
        assertTrue(shown(main) instanceof DeviceFragment);
    }

    @Test
    public void homeShowsTheIndexAndAsksAgainOnTimeAndOnPullDown() throws Exception {
        login();
        // A fifth scene is added on the server, yet Home's scene grid is expected to show 4
        // entries.
        call("scene/add", "name", "第五个场景", "icon", "2");
        MainActivity main = openMain();
        Fragment home = shown(main);
        assertEquals(5, lamps(home).getCount());
        assertEquals("客厅灯", text(lamps(home), 0, R.id.tv_lamp_name));
        assertEquals(4, ((AdapterView<?>) view(home, R.id.gv_scene)).getCount());
        AdapterView<?> curtains = view(home, R.id.lv_content);
        assertEquals(2, curtains.getCount());
        assertEquals("卧室窗帘", text(curtains, 1, R.id.tv_curtain1));
        assertEquals(View.VISIBLE, view(home, R.id.ll_music_container).getVisibility());
        assertEquals("客厅音响", ((TextView) view(home, R.id.tv_music1)).getText().toString());

        assertFalse(lampOn(lamps(home), 1));
        // Lamp 2 (row 1) is turned on directly on the server, so only a fresh request from the app
        // can show it.
        call("devicectrl/light", "id", "2", "ctrl", "1");
        waitFor(() -> lampOn(lamps(home), 1)); // the timer asks again within ~6 s
        call("devicectrl/light", "id", "2", "ctrl", "0");
        // Turned off again, the change must now appear through a pull within 3 s, before the
        // timer's next request.
        pullDown(home, () -> !lampOn(lamps(home), 1));
    }

    @Test
    public void homeControlsLampsScenesCurtainsAndMusic() {
        MainActivity main = openMain();
        Fragment home = shown(main);
        // Row 0 (lamp 1) starts on, and the tap must turn it off both on screen and on the server.
        assertTrue(lampOn(lamps(home), 0));
        tap(lamps(home), 0);
        waitFor(() -> !lampOn(lamps(home), 0));
        assertEquals("0", status("light", "1", "status"));

        tap(view(home, R.id.gv_scene), 0); // 回家模式: lamps 1,3 on, curtain 11 open, player 21 plays, 22 ignored
        waitFor(() -> status("blind", "11", "status").equals("1"));
        assertEquals("1 1", status("light", "1", "status") + " " + status("light", "3", "status"));
        assertEquals("3 3", status("music", "21", "status") + " " + status("music", "22", "status"));
        // Robolectric's SystemClock is the looper clock advanced in 50 ms steps, so the ≥2000
        // check measures the app's posted delay before marking the scene, not real time.
        long ran = SystemClock.uptimeMillis();
        waitFor(() -> {
            idleFor(50);
            return ((SceneBean) ((AdapterView<?>) view(home, R.id.gv_scene)).getItemAtPosition(0)).isSeleted();
        });
        assertTrue(SystemClock.uptimeMillis() - ran >= 2000);
        assertEquals("启动成功", ShadowToast.getTextOfLatestToast());
        // The run stores the scene order in the "user" preferences, with scene id 31 written as a
        // quoted string.
        String order = main.getSharedPreferences("user", Context.MODE_PRIVATE).getString("scene_order", "");
        assertTrue(order, order.contains("\"31\""));
        waitFor(() -> lampOn(lamps(home), 0)); // asked again after the run, the mark kept
        // After the run, the first scene's icon is expected to be disabled.
        assertFalse(row(view(home, R.id.gv_scene), 0).findViewById(R.id.iv_scene_icon).isEnabled());

        AdapterView<?> curtains = view(home, R.id.lv_content);
        // Each curtain button maps to a stored status: stop 2, close 3, open 1. The row's
        // CurtainBean must take the same code.
        for (String[] b : new String[][] {{"stop", "2"}, {"close", "3"}, {"open", "1"}}) {
            control(row(curtains, 0), b[0], "blind", "11", "status", b[1]);
            assertEquals(b[1], ((CurtainBean) curtains.getItemAtPosition(0)).getStatus());
        }
        // Volume moves in steps of 10 (up gives 50, down back to 40). pre gives track 20 and next
        // then gives 1. close stores status 4 and playStop stores 3.
        String[][] musicButtons = {{"up", "volume", "50"}, {"down", "volume", "40"}, {"pre", "track", "20"},
                {"next", "track", "1"}, {"close", "status", "4"}, {"playStop", "status", "3"}};
        for (String[] b : musicButtons) {
            control(view(home, R.id.ll_music_container), b[0], "music", "21", b[1], b[2]);
        }
    }

    @Test
    public void homeVideoIconOpensCamHiOrItsStorePage() throws Exception {
        MainActivity main = openMain();
        view(shown(main), R.id.iv_video).performClick();
        // Without CamHi installed, the video icon opens an http store page through ACTION_VIEW.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("http"));

        PackageInfo camHi = new PackageInfo();
        camHi.packageName = "com.hichip";
        camHi.applicationInfo = new ApplicationInfo();
        camHi.applicationInfo.packageName = "com.hichip";
        camHi.applicationInfo.nonLocalizedLabel = "CamHi";
        // Registers a package with a MAIN/LAUNCHER activity, so the package manager can resolve
        // CamHi's launcher.
        shadowOf(main.getPackageManager()).installPackage(camHi);
        ComponentName launcher = new ComponentName("com.hichip", "com.hichip.ui.MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // A fresh Main is launched after the install, and the same icon now starts CamHi's
        // launcher component.
        MainActivity withCamHi = launch(MainActivity.class);
        waitFor(() -> lamps(shown(withCamHi)).getCount() > 0);
        view(shown(withCamHi), R.id.iv_video).performClick();
        assertEquals(launcher, shadowOf(withCamHi).getNextStartedActivity().getComponent());
    }

    @Test
    public void deviceTabListsControlsReordersAndRefreshes() throws Exception {
        MainActivity main = openMain();
        click(main, R.id.bt_device);
        Fragment lampPage = page(main);
        // The lamp page's grid has no adapter until its first answer arrives, so both conditions
        // are checked.
        waitFor(() -> lamps(lampPage).getAdapter() != null && lamps(lampPage).getCount() == 5);
        assertEquals("卧室灯", text(lamps(lampPage), 1, R.id.tv_lamp_name));
        tap(lamps(lampPage), 1);
        waitFor(() -> lampOn(lamps(lampPage), 1));
        assertEquals("1", status("light", "2", "status"));
        call("devicectrl/light", "id", "2", "ctrl", "0");
        pullDown(lampPage, () -> !lampOn(lamps(lampPage), 1));

        view(shown(main), R.id.rb_curtain).performClick();
        idle();
        Fragment curtainPage = page(main);
        assertTrue(curtainPage instanceof CurtainFragment);
        AdapterView<?> curtains = view(curtainPage, R.id.lv_content);
        waitFor(() -> curtains.getCount() == 3);
        control(row(curtains, 2), "open", "blind", "13", "status", "1");
        control(row(curtains, 2), "stop", "blind", "13", "status", "2");
        control(row(curtains, 2), "close", "blind", "13", "status", "3");
        // Moving row 2 to the top reorders the list at once, and the server's ranks follow as "13
        // 11 12".
        drag(curtains, 2, 0);
        assertEquals("书房窗帘", text(curtains, 0, R.id.tv_curtain1));
        waitFor(() -> order("blind").equals("13 11 12"));
        // Ranks are reset on the server as "id:rank" pairs separated by ";", so only a pull can
        // bring 客厅窗帘 back to the top.
        call("device/rank", "array", "11:0;12:1;13:2");
        pullDown(curtainPage, () -> text(curtains, 0, R.id.tv_curtain1).equals("客厅窗帘"));

        view(shown(main), R.id.rb_music).performClick();
        idle();
        Fragment musicPage = page(main);
        assertTrue(musicPage instanceof MusicFragment);
        AdapterView<?> players = view(musicPage, R.id.lv_content);
        waitFor(() -> players.getCount() == 2);
        // The play icon is btn_play_sel while status is 3 and btn_play_sel_nor otherwise.
        assertEquals(R.drawable.btn_play_sel_nor, image(row(players, 0).findViewWithTag("playStop")));
        control(row(players, 0), "playStop", "music", "21", "status", "3");
        assertEquals(R.drawable.btn_play_sel, image(row(players, 0).findViewWithTag("playStop")));
        control(row(players, 0), "playStop", "music", "21", "status", "4");
        assertEquals(R.drawable.btn_play_sel_nor, image(row(players, 0).findViewWithTag("playStop")));
        drag(players, 0, 1);
        waitFor(() -> order("music").equals("22 21"));
        call("device/rank", "array", "21:0;22:1");
        pullDown(musicPage, () -> text(players, 0, R.id.tv_music_device).equals("客厅音响"));
    }

    @Test
    public void aLampListAnswerWithoutDataKeepsTheShownLampsWorking() throws Exception {
        MainActivity main = openMain();
        click(main, R.id.bt_device);
        Fragment lampPage = page(main);
        waitFor(() -> lamps(lampPage).getAdapter() != null && lamps(lampPage).getCount() == 5);
        // The next device/list answer comes without data. The pull only has to finish, and the
        // grid's existing lamps must keep working.
        answerWithoutData("device/list");
        pullDown(lampPage, () -> true);
        tap(lamps(lampPage), 1);
        waitFor(() -> lampOn(lamps(lampPage), 1)); // the server took it: the app marks it on its answer
    }

    @Test
    public void aCancelledTimeIsNeitherKeptNorSaved() {
        login();
        LampBean lamp = new Gson().fromJson(device("light", "3"), LampBean.class);
        EditLampActivity edit = launch(
                new Intent(SmartHomeApplication.appContext, EditLampActivity.class).putExtra("data", lamp));
        click(edit, R.id.ll_delay_close);
        // The delay wheel is turned to 5 and then cancelled, so it must not reach the saved delay.
        turn((TimePicker) edit.findViewById(R.id.time_picker), 0, 5);
        click(edit, R.id.tv_cancel_time);
        TimePicker clock = (TimePicker) edit.findViewById(R.id.date_picker);
        click(edit, R.id.ll_fixed_time_open_lamp);
        turn(clock, 0, 8);
        click(edit, R.id.tv_cancel_time);
        click(edit, R.id.ll_fixed_time_open_lamp);
        // Reopening the schedule after a cancelled turn shows 19 again, which is the stored 18:00
        // plus the picker's offset of one.
        assertEquals(19, ((NumberPicker) clock.getChildAt(0)).getValue());
        click(edit, R.id.tv_right);
        waitFor(edit::isFinishing);
        // Neither cancelled value was saved: delay stays 0:0:0 and schOn stays 18:0.
        assertEquals("0:0:0 18:0", status("light", "3", "delay", "schOn"));
    }

    @Test
    public void editLampSavesNameIconDelayAndScheduleThenTheListsShowThem() {
        MainActivity main = openMain();
        AdapterView<?> grid = lamps(shown(main));
        // A long press on row 2 opens the editor with lamp 3 as its "data" extra.
        grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, 2), 2, 2);
        Intent opened = started(main, EditLampActivity.class);
        assertEquals("3", ((LampBean) opened.getSerializableExtra("data")).getId());
        EditLampActivity edit = launch(opened);
        TextView name = (TextView) edit.findViewById(R.id.et_lamp_name);
        assertEquals("餐厅灯", name.getText().toString());
        name.setText("餐厅吊灯");

        click(edit, R.id.iv_lamp2);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_lamp2_status).getVisibility());
        click(edit, R.id.tv_more_lamp);
        Intent pick = started(edit, SelectIconActivity.class);
        assertEquals(1, pick.getIntExtra("type", 0));
        SelectIconActivity icons = launch(pick);
        // Confirming with no icon chosen shows a toast and keeps the picker open.
        click(icons, R.id.tv_right);
        assertEquals("未选择任何图标", ShadowToast.getTextOfLatestToast());
        assertFalse(icons.isFinishing());
        // Picking position 5 in the icon grid makes icon 5 the chosen one. After the result
        // returns, it shows in the rl_lamp5 slot, marked as selected.
        tap((AdapterView<?>) icons.findViewById(R.id.gv_lamp), 5);
        click(icons, R.id.tv_right);
        returnResult(edit, pick, icons);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.rl_lamp5).getVisibility());
        assertEquals(R.drawable.ic_lamp_5, image(edit.findViewById(R.id.iv_lamp5)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_lamp5_status).getVisibility());

        click(edit, R.id.ll_delay_close);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_select_time).getVisibility());
        TimePicker delay = (TimePicker) edit.findViewById(R.id.time_picker);
        // Delay wheels at 2 and 16 save as 1:15:0, one below each shown value.
        turn(delay, 0, 2);
        turn(delay, 1, 16);
        click(edit, R.id.tv_confrim_time);
        assertEquals(View.GONE, edit.findViewById(R.id.ll_select_time).getVisibility());
        TimePicker clock = (TimePicker) edit.findViewById(R.id.date_picker);
        click(edit, R.id.ll_fixed_time_open_lamp);
        assertEquals(View.VISIBLE, clock.getVisibility());
        assertEquals(19, ((NumberPicker) clock.getChildAt(0)).getValue()); // 18:00 as stored
        turn(clock, 0, 8);
        turn(clock, 1, 6);
        click(edit, R.id.tv_confrim_time);
        click(edit, R.id.ll_fixed_time_close_lamp);
        // The close time at 23:46 saves as 22:45.
        turn(clock, 0, 23);
        turn(clock, 1, 46);
        click(edit, R.id.tv_confrim_time);
        // Lamp 3 stores sch 0, so switching the open toggle on saves sch 1.
        click(edit, R.id.tg_open_lamp);

        click(edit, R.id.tv_right);
        waitFor(edit::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // The editor returns the new name as its result, and the server holds every edited field.
        assertEquals("餐厅吊灯", shadowOf(edit).getResultIntent().getStringExtra("data"));
        assertEquals("餐厅吊灯 5 1:15:0 7:5 22:45 1",
                status("light", "3", "name", "icon", "delay", "schOn", "schOff", "sch"));

        // Both lists must re-ask the server and show the new name with Constant.lampIcons[5].
        click(main, R.id.bt_device); // the lamp page, then a new Home, ask the server again
        Fragment lampPage = page(main);
        waitFor(() -> lamps(lampPage).getCount() == 5);
        assertEquals("餐厅吊灯", text(lamps(lampPage), 2, R.id.tv_lamp_name));
        assertEquals(Constant.lampIcons[5], image(row(lamps(lampPage), 2).findViewById(R.id.iv_lamp)));
        click(main, R.id.bt_home);
        waitFor(() -> shown(main) instanceof HomeFragment && lamps(shown(main)).getCount() == 5);
        assertEquals("餐厅吊灯", text(lamps(shown(main)), 2, R.id.tv_lamp_name));
        assertEquals(Constant.lampIcons[5], image(row(lamps(shown(main)), 2).findViewById(R.id.iv_lamp)));
    }

    @Test
    public void scheduleTogglesRestoreAndSaveEachSchCodeWithAFixedIcon() {
        login();
        // lamp id, sch stored (both toggles get flipped), sch saved, fixed icon view, its tag
        Object[][] cases = {{"1", 3, "0", R.id.iv_lamp1, "0"}, {"2", 1, "2", R.id.iv_lamp2, "3"},
                {"4", 2, "1", R.id.iv_lamp3, "8"}, {"3", 0, "3", R.id.iv_lamp4, "1"}};
        for (Object[] c : cases) {
            LampBean lamp = new Gson().fromJson(device("light", (String) c[0]), LampBean.class);
            EditLampActivity edit = launch(
                    new Intent(SmartHomeApplication.appContext, EditLampActivity.class).putExtra("data", lamp));
            ToggleButton open = (ToggleButton) edit.findViewById(R.id.tg_open_lamp);
            ToggleButton close = (ToggleButton) edit.findViewById(R.id.tg_close_lamp);
            // Open is checked for an odd sch, and close for sch of 2 or more.
            assertEquals((Integer) c[1] % 2 == 1, open.isChecked());
            assertEquals((Integer) c[1] >= 2, close.isChecked());
            open.performClick();
            close.performClick();
            click(edit, (Integer) c[3]);
            click(edit, R.id.tv_right);
            waitFor(edit::isFinishing);
            assertEquals(c[2] + " " + c[4], status("light", (String) c[0], "sch", "icon"));
        }
    }

    @Test
    public void aRefusedControlLeavesTheLampAsItWas() {
        MainActivity main = openMain();
        String token = SmartHomeApplication.userToken;
        // A token the server rejects makes the control answer "登录已失效，请重新登录".
        SmartHomeApplication.userToken = "stale";
        tap(lamps(shown(main)), 0);
        waitForToast("登录已失效，请重新登录");
        idle();
        // The refused tap must leave lamp 1 on both on screen and on the server. The token is
        // restored before the server is read.
        assertTrue(lampOn(lamps(shown(main)), 0));
        SmartHomeApplication.userToken = token;
        assertEquals("1", status("light", "1", "status"));
    }
}
