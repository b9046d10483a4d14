/*
 * Robolectric tests of the Scene tab in MainActivity and of the scene editor and its pickers,
 * checked on screen and by asking the server directly through call(). openSceneTab opens Main on
 * the Scene tab and fills main and list, which sceneView, rowName and waitForRows read afterwards,
 * so it, or a test's own setup of main, must come first. row() builds rows straight from the
 * list's adapter, so a test can read or tap a row whether or not it is laid out. Editor tests open
 * a picker with picker(), pick rows, and pass the picker's result back to the editor with
 * confirm() before saving. A few tests hold the lock on server so that requests wait while the UI
 * acts.
 */
package com.ralvavik.qinaismarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobeta.android.dslv.DragSortListView;
import com.ralvavik.qinaismarthome.bean.SceneBean;
import com.ralvavik.qinaismarthome.ui.MainActivity;
import com.ralvavik.qinaismarthome.ui.SceneFragment;
import com.ralvavik.qinaismarthome.ui.device.act.SelectIconActivity;
import com.ralvavik.qinaismarthome.ui.scene.act.EditAddSceneActivity;
import com.ralvavik.qinaismarthome.ui.scene.act.SelectDeviceActivity;
import com.ralvavik.qinaismarthome.ui.scene.act.SelectMusicActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SceneTest extends AppTest {
    /**
     * Set by openSceneTab, or by a test that launches Main itself; sceneView fails until one of
     * them has run.
     */
    private MainActivity main;
    private DragSortListView list;

    /** Logs in, opens Main and its Scene tab, and waits for the server's four scenes. */
    private void openSceneTab(int count) {
        login();
        main = launch(MainActivity.class);
        click(main, R.id.bt_scene);
        // The fragment is looked up by tag, so this must come after the tab click that shows it.
        list = (DragSortListView) sceneView(R.id.lv_content);
        waitForRows(count);
    }

    private View sceneView(int id) {
        SceneFragment fragment = (SceneFragment) main.getSupportFragmentManager().findFragmentByTag("SceneFragment");
        // findFragmentByTag gives null when no fragment has that tag, so calling this while the
        // Scene tab is not shown ends in a NullPointerException.
        return fragment.getView().findViewById(id);
    }

    private void waitForRows(int count) {
        // Polls the adapter DragSortListView was given (getInputAdapter), not its wrapper; the
        // null check comes first because polling can start before any adapter is attached.
        waitFor(() -> list.getInputAdapter() != null && list.getInputAdapter().getCount() == count);
    }

    private View row(AdapterView<?> view, int position) {
        // DragSortListView's getAdapter() returns its own wrapper around the app's adapter, so for
        // that list the adapter comes from getInputAdapter(); any other AdapterView, such as a
        // picker grid, gives its adapter directly.
        ListAdapter adapter = (ListAdapter) (view instanceof DragSortListView
                ? ((DragSortListView) view).getInputAdapter() : view.getAdapter());
        // A null convertView asks the adapter for a new row bound to the item's current data, so
        // this works for rows that are off screen, and each call yields a separate view.
        return adapter.getView(position, null, view);
    }

    private String rowName(int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_scene_name)).getText().toString();
    }

    private void tap(AdapterView<?> view, int position, int id) {
        // The clicked row is not attached to the list and is dropped afterwards; the test sees the
        // effect only through what the click's listener changes.
        row(view, position).findViewById(id).performClick();
        idle();
    }

    /** The server's scene with this id, or null. */
    private JsonObject serverScene(String id) {
        // Fetches the whole list on each call, so saves and removals made by the app show up; null
        // means no scene with that id remains, as after a delete.
        for (JsonElement e : call("scene/list").getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<String> serverSceneIds() {
        List<String> ids = new ArrayList<>();
        // Ids in the server's list order, which scene/rank rearranges; the drag test compares
        // against this order.
        call("scene/list").getAsJsonArray().forEach(e -> ids.add(e.getAsJsonObject().get("id").getAsString()));
        return ids;
    }

    private String sceneOrder() {
        // The "scene_order" string from the "user" preferences opened in mode 0 (MODE_PRIVATE); it
        // is "" while nothing has been stored.
        return SmartHomeApplication.appContext.getSharedPreferences("user", 0).getString("scene_order", "");
    }

    private void assertScene(JsonObject scene, String... keysAndValues) {
        // Arguments come in key, value pairs, and each key doubles as the assertion message; an
        // odd count ends in ArrayIndexOutOfBoundsException, and a key absent from the scene makes
        // get() return null so getAsString() throws.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            assertEquals(keysAndValues[i], keysAndValues[i + 1], scene.get(keysAndValues[i]).getAsString());
        }
    }

    /** Opens a picker from the editor and waits for its list from the server. */
    private <T extends Activity> T picker(EditAddSceneActivity editor, int rowId, Class<T> cls, int listId) {
        click(editor, rowId);
        T picker = next(editor, cls);
        // Waits only for an adapter to be set on the picker's list, not for any number of rows.
        waitFor(() -> ((AdapterView<?>) picker.findViewById(listId)).getAdapter() != null);
        return picker;
    }

    /** Confirms a picker, checks it closed and hands its result back to the editor. */
    private Intent confirm(EditAddSceneActivity editor, Activity picker) {
        click(picker, R.id.tv_right);
        // Read after the confirm click, since that click is what sets the result; returned so the
        // caller can check the extras the editor receives.
        Intent result = shadowOf(picker).getResultIntent();
        returnResult(editor, picker.getIntent(), picker);
        return result;
    }

    @Test
    public void sceneTabListsTheScenesAndStartRunsOneThenMarksItAfterTwoSeconds() throws Exception {
        openSceneTab(4);
        assertEquals("回家模式", rowName(0));
        assertEquals("离家模式", rowName(1));

        // Row 1 is scene 32, whose lists close lamps 1 to 5, close curtains 11 to 13 and stop
        // players 21 and 22; running it sets lamp 1 to "0", curtain 12 to "3" and player 22 to
        // "4", as checked next.
        tap(list, 1, R.id.tv_start);
        waitFor(() -> device("light", "1").get("status").getAsString().equals("0"));
        assertEquals("3", device("blind", "12").get("status").getAsString());
        assertEquals("4", device("music", "22").get("status").getAsString());
        Thread.sleep(300); // the answer has come; the mark waits 2 s
        idle();
        // Right after the answer nothing is stored under scene_order yet.
        assertEquals("", sceneOrder());

        // Each poll advances the clock with idleFor(500) until the quoted id "32" shows up in
        // scene_order.
        waitFor(() -> {
            idleFor(500);
            return sceneOrder().contains("\"32\"");
        });
        assertEquals("启动成功", ShadowToast.getTextOfLatestToast());
        // The run row's bean is marked selected, and only scene 32 is stored, not scene 31.
        assertTrue(((SceneBean) list.getInputAdapter().getItem(1)).isSeleted());
        assertFalse(sceneOrder().contains("\"31\""));
    }

    @Test
    public void draggingASceneSendsTheNewOrderToTheServer() throws Exception {
        openSceneTab(4);
        Field field = DragSortListView.class.getDeclaredField("mDropListener");
        // The drop listener is private, so it is read by reflection and drop(0, 3) is called on it
        // directly in place of a touch drag.
        field.setAccessible(true);
        ((DragSortListView.DropListener) field.get(list)).drop(0, 3);

        // Moving row 0 to 3 shifts the others up: 31, 32, 33, 34 becomes 32, 33, 34, 31, on screen
        // at once and on the server once the app's rank request is answered.
        assertEquals("回家模式", rowName(3));
        waitFor(() -> serverSceneIds().equals(List.of("32", "33", "34", "31")));
    }

    @Test
    public void newOpensTheEditorUntilEightScenesAndEditOpensItWithTheScene() {
        openSceneTab(4);
        sceneView(R.id.tv_right).performClick();
        Intent add = started(main, EditAddSceneActivity.class);
        // No "data" extra means the editor opens to add a scene.
        assertNull(add.getSerializableExtra("data"));

        for (int i = 0; i < 4; i++) { // four more scenes reach the server meanwhile
            call("scene/add", "name", "场景" + i, "icon", "0", "lightOpen", "2");
        }
        // The editor is launched from the intent Main sent and left by its back button; handing
        // its result to Main lets Main's list pick up the eight scenes now on the server.
        EditAddSceneActivity editor = launch(add);
        click(editor, R.id.iv_left);
        returnResult(main, add, editor);
        // Four seeded scenes plus four added make eight, the count at which the new button is
        // refused with a toast and nothing is started.
        waitForRows(8);

        sceneView(R.id.tv_right).performClick();
        idle();
        assertEquals("很抱歉，已超出新增场景个数", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Row 2 is scene 33; its bean travels to the editor as the "data" extra.
        tap(list, 2, R.id.tv_edit);
        Intent edit = started(main, EditAddSceneActivity.class);
        assertEquals("33", ((SceneBean) edit.getSerializableExtra("data")).getId());
    }

    @Test
    public void aSceneListAnswerWithoutDataStillLetsNewOpenTheEditor() throws Exception {
        // The scene/list answer comes without data, so the tab opens with nothing to list and the
        // new button must still work.
        answerWithoutData("scene/list");
        login();
        main = launch(MainActivity.class);
        click(main, R.id.bt_scene);
        // The new button is tapped only once the latest dialog is no longer showing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        sceneView(R.id.tv_right).performClick();
        started(main, EditAddSceneActivity.class);
    }

    @Test
    public void aSceneListAnswerForASceneTabAlreadyLeftIsDropped() {
        login();
        main = launch(MainActivity.class);
        click(main, R.id.bt_device);
        click(main, R.id.bt_home); // a Home kept in the back stack, which the Home tab pops back to
        synchronized (server) { // the stand-in answers nothing until the Scene tab opened here is gone
            click(main, R.id.bt_scene);
            click(main, R.id.bt_home);
        }
        // Once the lock is released the held scene/list request is answered; one second is left
        // for that answer to reach the app.
        long released = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - released > 1000);
        // The late answer must not bring the scene fragment back after Home has replaced it.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("SceneFragment"));
    }

    @Test
    public void editorRefusesAnEmptyNameNoIconAndNoDevice() {
        login();
        EditAddSceneActivity editor = launch(EditAddSceneActivity.class);
        // The delete button (tv_right1) is hidden when adding.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.tv_right1).getVisibility());
        // Save checks run in order, name, then icon, then devices; each refusal shows a toast and
        // leaves the editor open.
        click(editor, R.id.tv_right);
        assertEquals("场景名称不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) editor.findViewById(R.id.et_lamp_name)).setText("晚餐");
        click(editor, R.id.tv_right);
        assertEquals("场景图标没有选择", ShadowToast.getTextOfLatestToast());

        // Tapping the first built-in icon satisfies the icon check.
        click(editor, R.id.iv_scene_icon1);
        click(editor, R.id.tv_right);
        assertEquals("场景没有选择任何操作设备", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // No refused save reached the server; it still holds its four scenes.
        assertEquals(4, serverSceneIds().size());
    }

    @Test
    public void newSceneWithAChosenIconLampsAndMusicIsSavedAndListed() {
        openSceneTab(4);
        sceneView(R.id.tv_right).performClick();
        Intent add = started(main, EditAddSceneActivity.class);
        EditAddSceneActivity editor = launch(add);
        ((EditText) editor.findViewById(R.id.et_lamp_name)).setText("观影");

        // tv_more_lamp opens the icon picker with "type" 4.
        click(editor, R.id.tv_more_lamp);
        SelectIconActivity icons = next(editor, SelectIconActivity.class);
        assertEquals(4, icons.getIntent().getIntExtra("type", -1));
        AdapterView<?> grid = (AdapterView<?>) icons.findViewById(R.id.gv_lamp);
        // Clicks grid item 5 with position and id both 5, using a freshly built row as the clicked
        // view.
        grid.performItemClick(row(grid, 5), 5, 5);
        confirm(editor, icons);
        // The picked icon shows in the fourth icon slot, whose tag holds the icon number "5" that
        // the save sends.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_scene4).getVisibility());
        assertEquals("5", editor.findViewById(R.id.iv_scene_icon4).getTag());

        SelectDeviceActivity lamps = picker(editor, R.id.ll_select_open_lamp, SelectDeviceActivity.class, R.id.gv_lamp);
        AdapterView<?> lampGrid = (AdapterView<?>) lamps.findViewById(R.id.gv_lamp);
        // Rows 0 and 2 are lamps 1 and 3 in the server's lamp order, returned as "1,3".
        tap(lampGrid, 0, R.id.iv_lamp);
        tap(lampGrid, 2, R.id.iv_lamp);
        assertEquals("1,3", confirm(editor, lamps).getStringExtra("data"));

        SelectMusicActivity music = picker(editor, R.id.ll_select_music, SelectMusicActivity.class, R.id.lv_content);
        AdapterView<?> players = (AdapterView<?>) music.findViewById(R.id.lv_content);
        // Play on player 21 and stop on player 22 leave nothing to ignore, so "ignore" is "".
        tap(players, 0, R.id.btn_play);
        tap(players, 1, R.id.btn_stop);
        Intent chosen = confirm(editor, music);
        assertEquals("21", chosen.getStringExtra("play"));
        assertEquals("22", chosen.getStringExtra("stop"));
        assertEquals("", chosen.getStringExtra("ignore"));

        click(editor, R.id.tv_right);
        waitForToast("保存成功");
        // The scene added here takes id 35, the first free id; lists left unset are saved as "".
        assertScene(serverScene("35"), "name", "观影", "icon", "5", "lightOpen", "1,3", "lightClose", "",
                "blindOpen", "", "musicPlay", "21", "musicStop", "22");
        returnResult(main, add, editor);
        // With the editor's result back, Main's list shows five rows, the new scene last.
        waitForRows(5);
        assertEquals("观影", rowName(4));
    }

    @Test
    public void devicePickersReturnTheChosenIdsAndRefuseADeviceOnTheOtherList() {
        login();
        EditAddSceneActivity editor = launch(EditAddSceneActivity.class);
        SelectDeviceActivity open = picker(editor, R.id.ll_select_open_lamp, SelectDeviceActivity.class, R.id.gv_lamp);
        tap((AdapterView<?>) open.findViewById(R.id.gv_lamp), 0, R.id.iv_lamp);
        // Lamp 1 goes on the open list.
        assertEquals("1", confirm(editor, open).getStringExtra("data"));

        SelectDeviceActivity close = picker(editor, R.id.ll_select_close_lamp, SelectDeviceActivity.class, R.id.gv_lamp);
        // Selecting every lamp for the close list includes lamp 1, already on the open list, so
        // confirm is refused and the picker stays open.
        click(close, R.id.btn_all);
        click(close, R.id.tv_right);
        assertEquals("灯具控制冲突", ShadowToast.getTextOfLatestToast());
        assertFalse(close.isFinishing());
        click(close, R.id.btn_un_all);
        // Row 1 is lamp 2, on neither list, so it is accepted.
        tap((AdapterView<?>) close.findViewById(R.id.gv_lamp), 1, R.id.iv_lamp);
        assertEquals("2", confirm(editor, close).getStringExtra("data"));

        SelectDeviceActivity blinds = picker(editor, R.id.ll_select_open_curtain, SelectDeviceActivity.class, R.id.gv_lamp);
        // Select-all on the open-curtain picker gives all three curtains in list order.
        click(blinds, R.id.btn_all);
        assertEquals("11,12,13", confirm(editor, blinds).getStringExtra("data"));

        blinds = picker(editor, R.id.ll_select_close_curtain, SelectDeviceActivity.class, R.id.gv_lamp);
        // Row 0 is curtain 11, already on the open list, so this is refused too; clearing then
        // leaves an empty result.
        tap((AdapterView<?>) blinds.findViewById(R.id.gv_lamp), 0, R.id.iv_lamp);
        click(blinds, R.id.tv_right);
        assertEquals("窗帘控制冲突", ShadowToast.getTextOfLatestToast());
        click(blinds, R.id.btn_un_all);
        assertEquals("", confirm(editor, blinds).getStringExtra("data"));
    }

    @Test
    public void selectAllWaitsForTheListAndAToggleAfterItSurvivesARebind() {
        login();
        EditAddSceneActivity editor = launch(EditAddSceneActivity.class);
        SelectDeviceActivity lamps;
        synchronized (server) { // the lamp list has not come yet
            click(editor, R.id.ll_select_open_lamp);
            lamps = next(editor, SelectDeviceActivity.class);
            // Both buttons are tapped before the lamp list exists and must not fail.
            click(lamps, R.id.btn_all);
            click(lamps, R.id.btn_un_all);
        }
        AdapterView<?> grid = (AdapterView<?>) lamps.findViewById(R.id.gv_lamp);
        waitFor(() -> grid.getAdapter() != null);
        // Select-all after the list arrives, then a tap on row 1 turns lamp 2 back off.
        click(lamps, R.id.btn_all);
        tap(grid, 1, R.id.iv_lamp);
        row(grid, 1); // the row shown again, as after a scroll
        // Five lamps minus lamp 2 give "1,3,4,5"; rebuilding row 1 above must not restore lamp 2.
        assertEquals("1,3,4,5", confirm(editor, lamps).getStringExtra("data"));
    }

    @Test
    public void editLoadsTheSceneAndSavesItsChanges() {
        openSceneTab(4);
        // Row 2 is scene 33, 睡眠模式.
        tap(list, 2, R.id.tv_edit);
        Intent edit = started(main, EditAddSceneActivity.class);
        EditAddSceneActivity editor = launch(edit);
        EditText name = (EditText) editor.findViewById(R.id.et_lamp_name);
        // The name appears only after the editor has loaded the scene, so it is polled.
        waitFor(() -> name.getText().toString().equals("睡眠模式"));
        // In edit mode the title reads 编辑 and the delete button is shown.
        assertEquals("编辑", ((TextView) editor.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.tv_right1).getVisibility());

        name.setText("午睡模式");
        // The second built-in icon is saved as icon "1".
        click(editor, R.id.iv_scene_icon2);
        SelectMusicActivity music = picker(editor, R.id.ll_select_music, SelectMusicActivity.class, R.id.lv_content);
        // Scene 33 stops player 22 and ignores player 21; marking player 22 to ignore moves it off
        // the stop list, giving ignore "21,22" and stop "".
        tap((AdapterView<?>) music.findViewById(R.id.lv_content), 1, R.id.btn_ignore);
        assertEquals("21,22", confirm(editor, music).getStringExtra("ignore"));

        click(editor, R.id.tv_right);
        waitForToast("保存成功");
        // Lists the edit did not touch keep their old values, such as lamps "1,3,4,5" and curtain
        // "12".
        assertScene(serverScene("33"), "name", "午睡模式", "icon", "1", "lightClose", "1,3,4,5", "blindClose", "12",
                "musicStop", "", "musicIgnore", "21,22");
        returnResult(main, edit, editor);
        // Polled until Main's row 2 shows the new name.
        waitFor(() -> rowName(2).equals("午睡模式"));
    }

    @Test
    public void deleteRemovesTheSceneFromTheServerAndTheList() {
        openSceneTab(4);
        // Row 3 is scene 34, 影院模式.
        tap(list, 3, R.id.tv_edit);
        Intent edit = started(main, EditAddSceneActivity.class);
        EditAddSceneActivity editor = launch(edit);
        waitFor(() -> ((EditText) editor.findViewById(R.id.et_lamp_name)).getText().toString().equals("影院模式"));

        // tv_right1 deletes the scene being edited.
        click(editor, R.id.tv_right1);
        waitForToast("删除成功");
        assertNull(serverScene("34"));
        returnResult(main, edit, editor);
        waitForRows(3);
        // With scene 34 gone the list holds three rows, and row 2 is still scene 33.
        assertEquals("睡眠模式", rowName(2));
    }
}
