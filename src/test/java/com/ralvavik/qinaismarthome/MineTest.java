/*
 * Drives the Mine tab's screens against the test server: binding a controller by SN, listing and
 * switching controllers, editing or deleting one, and the About page. Tests either enter through
 * Main's Mine buttons with openFromMine, or launch a screen directly after logging in. row() lays
 * out the real ListView, so the row views the app created are the ones clicked. Outcomes are
 * checked three ways: through the toasts, through SmartHomeApplication's static flag and
 * preferences, and through the server's mainctrl/list.
 */
package com.ralvavik.qinaismarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralvavik.qinaismarthome.bean.ProductDeviceBean;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.ui.MainActivity;
import com.ralvavik.qinaismarthome.ui.my.act.AboutUsActivity;
import com.ralvavik.qinaismarthome.ui.my.act.EditSwitchRelateActivity;
import com.ralvavik.qinaismarthome.ui.my.act.ProductRelateActivity;
import com.ralvavik.qinaismarthome.ui.my.act.SwitchRelateActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Mine tab (job 11): product relation, switch relation with its edit screen, and About. */
public class MineTest extends AppTest {
    /**
     * The toast shown once every bind check has failed.
     */
    private static final String FAILED = "查询关联状态失败";

    /** Logs in, opens Main, selects the Mine tab and taps one of its buttons. */
    private <T extends Activity> T openFromMine(int button, Class<T> cls) {
        login();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.bt_mine);
        click(main, button);
        // Returns the activity that the tapped button started, of the expected class.
        return next(main, cls);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The shown row of the switch-relation list at that position. */
    private View row(SwitchRelateActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lv_content);
        // A ListView only creates children during layout, so it is measured at exactly 1080 × 1920
        // and laid out before reading them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child views are indexed from the first visible position, so the list position is shifted
        // by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void tap(SwitchRelateActivity activity, int position, int button) {
        row(activity, position).findViewById(button).performClick();
        idle();
    }

    private int rows(SwitchRelateActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.lv_content);
        // -1 separates "no adapter yet" from an empty list, so a wait for 2 rows cannot pass
        // early.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The server's controller with that SN for the logged-in user, or null. */
    private JsonObject controller(String sn) {
        // mainctrl/list wraps the controllers in an "mlist" array. Matching is by exact SN, and no
        // match yields null.
        for (JsonElement e : call("mainctrl/list").getAsJsonObject().getAsJsonArray("mlist")) {
            if (e.getAsJsonObject().get("sn").getAsString().equals(sn)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void productRelationRefusesAnEmptySnThenBindsANewOne() {
        // The static flag is reset to false, so the later assertTrue shows this binding set it.
        SmartHomeApplication.isRelateDevice = false;
        ProductRelateActivity relate = openFromMine(R.id.btn_product_relation, ProductRelateActivity.class);

        click(relate, R.id.tv_confrim);
        assertEquals("设备号不能为空", ShadowToast.getTextOfLatestToast());
        // After the empty-SN refusal the confirm button stays enabled for another try.
        assertTrue(relate.findViewById(R.id.tv_confrim).isEnabled());

        type(relate, R.id.et_relate, "QN5555");
        click(relate, R.id.tv_confrim);
        waitForToast("关联设备成功");
        assertTrue(SmartHomeApplication.isRelateDevice);
        // A new binding stores the SN under device_num, and the server names the controller "主控"
        // followed by the SN.
        assertEquals("QN5555", SmartHomeApplication.spUser.getString("device_num", ""));
        assertEquals("主控QN5555", controller("QN5555").get("name").getAsString());
    }

    @Test
    public void productRelationOfAnSnBoundToAnotherAccountShowsNoPermission() {
        SmartHomeApplication.isRelateDevice = false;
        login();
        ProductRelateActivity relate = launch(ProductRelateActivity.class);
        // QN9999 is bound to another account, so the refusal must leave the flag, the preference
        // and this user's list unchanged.
        type(relate, R.id.et_relate, "QN9999");
        click(relate, R.id.tv_confrim);
        waitForToast("该用户没有权限关联该设备");
        assertFalse(SmartHomeApplication.isRelateDevice);
        assertEquals("", SmartHomeApplication.spUser.getString("device_num", ""));
        assertNull(controller("QN9999"));
    }

    @Test
    public void productRelationFailsWhenNoneOfTheFiveChecksAnswersBound() throws Exception {
        login();
        ProductRelateActivity relate = launch(ProductRelateActivity.class);
        type(relate, R.id.et_relate, "QN7777");
        relate.findViewById(R.id.tv_confrim).performClick();
        // The SN is unbound again before the app hears of the binding (the looper does not run
        // meanwhile), so every mainctrl/checkBind answers "0"; the 5 checks take ~10 s.
        long sent = System.currentTimeMillis();
        // Polls the server every 5 ms, for at most 5 s, until the add request has been recorded.
        while (controller("QN7777") == null) {
            assertTrue("mainctrl/add not sent", System.currentTimeMillis() - sent < 5000);
            Thread.sleep(5);
        }
        // Removing the binding makes every check that follows answer unbound.
        call("mainctrl/delete", "sn", "QN7777");
        long start = System.currentTimeMillis();
        // The failure toast must not appear within 8 s; only after that is it awaited, and
        // device_num must stay empty.
        waitFor(() -> System.currentTimeMillis() - start > 8000
                || FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(FAILED, ShadowToast.getTextOfLatestToast());
        waitForToast(FAILED);
        assertEquals("", SmartHomeApplication.spUser.getString("device_num", ""));
    }

    @Test
    public void productRelationTappedTwiceStopsCheckingOnceBound() {
        login();
        ProductRelateActivity relate = launch(ProductRelateActivity.class);
        type(relate, R.id.et_relate, "QN5555");
        // Two taps start the relation twice, and only one success toast is expected.
        click(relate, R.id.iv_relate);
        click(relate, R.id.iv_relate);
        waitForToast("关联设备成功");
        ShadowToast.reset();
        long bound = System.currentTimeMillis();
        // No further toast may appear in the 3 s after success, which shows both check loops
        // stopped once the SN was bound.
        waitFor(() -> System.currentTimeMillis() - bound > 3000); // a left-over check would ask again in 2 s
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void switchRelationMarksTheCurrentControllerAndSwitchesToAnother() {
        SwitchRelateActivity relate = openFromMine(R.id.btn_switch_relation, SwitchRelateActivity.class);
        waitFor(() -> rows(relate) == 2);
        assertEquals("客厅主控", text(row(relate, 0), R.id.tv_name));
        assertEquals("QN0001", text(row(relate, 0), R.id.tv_sn));
        // Only the current controller (row 0, QN0001) shows the tv_current mark.
        assertEquals(View.VISIBLE, row(relate, 0).findViewById(R.id.tv_current).getVisibility());
        assertEquals(View.INVISIBLE, row(relate, 1).findViewById(R.id.tv_current).getVisibility());

        tap(relate, 0, R.id.tv_switch);
        // Switching to the current controller is refused locally with a toast.
        assertEquals("不能切换当前设备", ShadowToast.getTextOfLatestToast());

        tap(relate, 1, R.id.tv_switch);
        waitForToast("切换成功");
        // After the switch, the server's currentId is 2 and the mark moves to row 1.
        assertEquals("2", call("mainctrl/list").getAsJsonObject().get("currentId").getAsString());
        assertEquals(View.INVISIBLE, row(relate, 0).findViewById(R.id.tv_current).getVisibility());
        assertEquals(View.VISIBLE, row(relate, 1).findViewById(R.id.tv_current).getVisibility());
    }

    @Test
    public void switchRelationEditsANameAndDeletesAController() {
        login();
        SwitchRelateActivity relate = launch(SwitchRelateActivity.class);
        waitFor(() -> rows(relate) == 2);

        tap(relate, 0, R.id.tv_edit);
        Intent intent = started(relate, EditSwitchRelateActivity.class);
        assertEquals("QN0001", ((ProductDeviceBean) intent.getSerializableExtra("data")).getSn());
        EditSwitchRelateActivity edit = launch(intent);
        assertEquals("客厅主控", ((EditText) edit.findViewById(R.id.et_product_name)).getText().toString());
        type(edit, R.id.et_product_name, "");
        click(edit, R.id.tv_right);
        // An empty name is refused before any request is sent.
        assertEquals("关联名称不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_product_name, "新客厅");
        click(edit, R.id.tv_right);
        waitFor(edit::isFinishing);
        // Hands the editor's result back to the list, which must then show the new name that the
        // server also holds.
        returnResult(relate, intent, edit);
        assertEquals("新客厅", text(row(relate, 0), R.id.tv_name));
        assertEquals("新客厅", controller("QN0001").get("name").getAsString());

        tap(relate, 1, R.id.tv_delete);
        // Deleting row 1 removes QN0002 from both the list and the server, leaving QN0001 as the
        // only row.
        waitFor(() -> rows(relate) == 1);
        assertEquals("QN0001", text(row(relate, 0), R.id.tv_sn));
        assertNull(controller("QN0002"));
    }

    @Test
    public void aboutLoadsTheServersAboutPage() throws Exception {
        AboutUsActivity about = openFromMine(R.id.btn_about_me, AboutUsActivity.class);
        String url = shadowOf((WebView) about.findViewById(R.id.wv_about)).getLastLoadedUrl();
        // The WebView loads OtherFinals.SERVER_URL followed by /qnsmart/system/about.
        assertEquals(OtherFinals.SERVER_URL + "/qnsmart/system/about", url);

        // The same URL is fetched over HTTP and must answer 200 with an HTML body.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html>"));
        }
    }
}
