package com.ralvavik.qinaismarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvavik.qinaismarthome.bean.LoginDataObj;
import com.ralvavik.qinaismarthome.constant.OtherFinals;
import com.ralvavik.qinaismarthome.ui.DeviceFragment;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import standin.SmartHomeServer;

/**
 * Base of the app's tests: a fresh stand-in server on the app's configured address for each test,
 * screens started as the app starts them, and waits for the app's HTTP answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MOBILE = "13800138000";
    protected static final String PASSWORD = "123456";

    protected SmartHomeServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        server = new SmartHomeServer(URI.create(OtherFinals.SERVER_URL).getPort());
        server.start();
        SmartHomeApplication.userId = "";
        SmartHomeApplication.userToken = "";
        DeviceFragment.currentIndex = 5;
    }

    @After
    public void stopServer() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        server.stop();
    }

    /** Starts a screen with the given intent, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            controllers.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(SmartHomeApplication.appContext, cls));
    }

    /** The screen that {@code from} started next, checked to be {@code cls}. */
    protected Intent started(Activity from, Class<? extends Activity> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected <T extends Activity> T next(Activity from, Class<T> cls) {
        return launch(started(from, cls));
    }

    /** Hands the result that {@code child} finished with back to {@code parent}. */
    protected void returnResult(Activity parent, Intent startedIntent, Activity child) {
        assertEquals(true, child.isFinishing());
        shadowOf(parent).receiveResult(startedIntent, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** Turns the intro pager to its last page and taps it, as a new user does. */
    protected void tapLastIntroPage(ViewPager pager) {
        pager.setCurrentItem(2, false);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }

    protected static String md5(String text) {
        return MD5.md5(text);
    }

    /** Logs the seeded account in on the server and hands its id, token and user data to the app. */
    protected void login() {
        JsonObject data = call("member/login", "mobile", MOBILE, "password", md5(PASSWORD)).getAsJsonObject();
        SmartHomeApplication.userId = data.get("id").getAsString();
        SmartHomeApplication.userToken = data.get("token").getAsString();
        ((SmartHomeApplication) SmartHomeApplication.appContext).setUserData(new Gson().fromJson(data, LoginDataObj.class));
    }

    /** From now on the server answers that route with code 200 and no data at all. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void answerWithoutData(String route) throws ReflectiveOperationException {
        Field routes = SmartHomeServer.class.getDeclaredField("routes");
        routes.setAccessible(true);
        synchronized (server) {
            ((Map) routes.get(server)).put(route, (BiFunction) (user, params) -> "{\"code\":200,\"msg\":\"获取成功\"}");
        }
    }

    /** Asks the server directly (as the logged-in user) and returns the answer's data. */
    protected JsonElement call(String route, String... keysAndValues) {
        JsonObject answer = answer(route, keysAndValues);
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        return answer.get("data");
    }

    protected JsonObject answer(String route, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        params.put("mt-id", SmartHomeApplication.userId);
        params.put("mt-token", SmartHomeApplication.userToken);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return JsonParser.parseString(server.handle("/qnsmart/" + route, params)).getAsJsonObject();
    }

    /** The item with the given id in the server's list of that kind ("light", "blind", "music"). */
    protected JsonObject device(String type, String id) {
        for (JsonElement e : call("device/list", "type", type).getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no " + type + " " + id);
    }
}
