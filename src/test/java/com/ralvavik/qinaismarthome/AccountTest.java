/*
 * Drives the account screens end to end against the test server. Each test launches real
 * activities, types into fields, taps buttons and waits for a toast or the next screen. It then
 * checks the "user" preferences, the application's static login state and the server itself. Form
 * checks are walked in the order the screens run them, fixing one field per step so that the next
 * message shows. Check codes are captured from what the server prints.
 */
package com.ralvavik.qinaismarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvavik.qinaismarthome.ui.MainActivity;
import com.ralvavik.qinaismarthome.ui.my.act.ModifyPwdActivity;
import com.ralvavik.qinaismarthome.ui.my.act.MyInfoActivity;
import com.ralvavik.qinaismarthome.ui.user.ForgetPwdActivity;
import com.ralvavik.qinaismarthome.ui.user.LoginActivity;
import com.ralvavik.qinaismarthome.ui.user.RegisterActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgot password, my info / modify password and logout, through the screens. */
public class AccountTest extends AppTest {
    /**
     * Not the seeded account, so it can only log in after it has been registered.
     */
    private static final String NEW_MOBILE = "13700137000";

    private SharedPreferences user() {
        return SmartHomeApplication.appContext.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the button and waits for the toast (shown at once, or when the server answers). */
    private void tapForToast(Activity screen, int button, String toast) {
        // Clearing earlier toasts first means a matching toast from a previous step cannot satisfy
        // the wait.
        ShadowToast.reset();
        click(screen, button);
        waitForToast(toast);
    }

    /** Types the login and taps "log in" on the Login screen. */
    private void logIn(LoginActivity login, String mobile, String password) {
        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
    }

    /** Taps "get check code" and reads the code the server sends (it prints each code it sends). */
    private String getCheckCode(Activity screen, String mobile) {
        // The server writes each code it sends to System.out, so output is redirected into a
        // buffer while the code is requested.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        Pattern line = Pattern.compile("valicode " + mobile + " (\\d+)");
        System.setOut(new PrintStream(sms, true));
        try {
            click(screen, R.id.ll_get_code);
            waitFor(() -> line.matcher(sms.toString()).find() && text(screen, R.id.tv_time).length() > 0);
        } finally {
            // Restored in finally so a timed-out wait does not leave later output going into the
            // buffer.
            System.setOut(out);
        }
        // Just after the tap the countdown reads between (59) and (50), the label is shown and the
        // get-code button is disabled.
        assertTrue(text(screen, R.id.tv_time), text(screen, R.id.tv_time).matches("\\(5\\d\\)")); // "(59)", "(58)", ...
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_time).getVisibility());
        assertFalse(screen.findViewById(R.id.ll_get_code).isEnabled());
        Matcher m = line.matcher(sms.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    /** The toasts of a register / reset form, in the order its checks run. */
    private void checkCodeForm(Activity screen, int submit, String emptyPwd, String emptyCheck) {
        // Each tap shows only the first failing check. Fields are filled one at a time: empty
        // mobile, bad format, empty code, empty password, short password, then an empty
        // confirmation where the screen checks it, and finally a mismatch.
        tapForToast(screen, submit, "手机号码不能为空");
        type(screen, R.id.et_username, "12345");
        tapForToast(screen, submit, "手机号码格式不正确");
        type(screen, R.id.et_username, NEW_MOBILE);
        tapForToast(screen, submit, "验证码不能为空");
        type(screen, R.id.et_check_code, "000000");
        tapForToast(screen, submit, emptyPwd);
        type(screen, R.id.et_password, "123");
        tapForToast(screen, submit, "密码长度不能少于6位");
        type(screen, R.id.et_password, "abcdef");
        // Register passes null here. After a valid password its next message is the mismatch,
        // while the reset screen first asks for the confirmation.
        if (emptyCheck != null) {
            tapForToast(screen, submit, emptyCheck);
        }
        type(screen, R.id.et_check_pwd, "abcdeg");
        tapForToast(screen, submit, "两次输入的密码不一致");
        // The form leaves NEW_MOBILE, code 000000, password abcdef and confirmation abcdeg in
        // place for the caller.
        assertFalse(screen.isFinishing());
    }

    /**
     * Walks the login checks, then a password the server refuses, then the seeded one. After that
     * the id, token and plain-text credentials are stored and Main opens.
     */
    @Test
    public void loginChecksTheFormRefusesAWrongPasswordThenStoresTheUserAndOpensMain() {
        LoginActivity login = launch(LoginActivity.class);
        tapForToast(login, R.id.btn_login, "手机号码不能为空");
        type(login, R.id.et_username, "12345");
        tapForToast(login, R.id.btn_login, "手机号码格式不正确");
        type(login, R.id.et_username, MOBILE);
        tapForToast(login, R.id.btn_login, "密码不能为空");
        type(login, R.id.et_password, "123");
        tapForToast(login, R.id.btn_login, "密码长度不能少于6位");
        type(login, R.id.et_password, "654321");
        // A well-formed but wrong password gets the server's refusal: no screen starts and no user
        // id is stored.
        tapForToast(login, R.id.btn_login, "手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", user().getString("user_id", ""));

        logIn(login, MOBILE, PASSWORD);
        // The login answer arrives later on the main looper, so the test waits for Main to be
        // started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, MainActivity.class);
        assertEquals("1", user().getString("user_id", ""));
        assertEquals(SmartHomeApplication.userToken, user().getString("user_token", ""));
        assertEquals(MOBILE, user().getString("mobile", ""));
        assertEquals(PASSWORD, user().getString("pwd", ""));
        assertEquals("1", SmartHomeApplication.getUserData().getId());
        // call asserts code 200 using the app's static id and token, so this passes only if the
        // server accepts the token the app kept.
        call("mainctrl/list"); // the stored token is the server's
    }

    /**
     * With mobile and pwd already stored, the login screen fills its fields and logs in without a
     * tap.
     */
    @Test
    public void loginWithAStoredMobileAndPasswordLogsInByItself() {
        user().edit().putString("mobile", MOBILE).putString("pwd", PASSWORD).commit();
        LoginActivity login = launch(LoginActivity.class);
        assertEquals(MOBILE, text(login, R.id.et_username));
        assertEquals(PASSWORD, text(login, R.id.et_password));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, MainActivity.class);
        assertEquals("1", SmartHomeApplication.userId);
    }

    @Test
    public void registerSendsACheckCodeCountsDownChecksTheFormAndTheNewAccountLogsIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        tapForToast(register, R.id.ll_get_code, "手机号码不能为空");
        checkCodeForm(register, R.id.btn_register, "密码不能为空", null);

        String code = getCheckCode(register, NEW_MOBILE);
        // The password field still holds abcdef from checkCodeForm, so only the code and the
        // confirmation are set here.
        type(register, R.id.et_check_code, code);
        type(register, R.id.et_check_pwd, "abcdef");
        tapForToast(register, R.id.btn_register, "注册成功");
        // Register closes on success, and the earlier Login screen then logs in with the new
        // account.
        assertTrue(register.isFinishing());

        logIn(login, NEW_MOBILE, "abcdef");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, MainActivity.class);
        assertEquals(NEW_MOBILE, user().getString("mobile", ""));
    }

    @Test
    public void forgotPasswordResetsItWithTheCheckCodeAndOnlyTheNewOneLogsIn() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_forget_pwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        tapForToast(forget, R.id.ll_get_code, "手机号码不能为空");
        // On this screen the password messages differ, and an empty confirmation is reported
        // before a mismatch.
        checkCodeForm(forget, R.id.btn_reset_pwd, "输入的新密码有误，请重新输入!", "输入的确认密码和新密码不一致，请重新输入!");

        // checkCodeForm left NEW_MOBILE in the field, so the seeded mobile is typed back before
        // the code is requested.
        type(forget, R.id.et_username, MOBILE);
        String code = getCheckCode(forget, MOBILE);
        type(forget, R.id.et_check_code, code);
        type(forget, R.id.et_check_pwd, "abcdef");
        tapForToast(forget, R.id.btn_reset_pwd, "找回密码成功");
        assertTrue(forget.isFinishing());

        logIn(login, MOBILE, PASSWORD);
        // No toast reset here: the latest toast is the reset success, so only the refusal can end
        // the wait.
        waitForToast("手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        logIn(login, MOBILE, "abcdef");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, MainActivity.class);
    }

    /** Main as after log in, on its Mine tab. */
    private MainActivity mineTab() {
        // isHasLogin plus the stored credentials mark the app as logged in. login() then sets the
        // matching static id, token and user data from the server.
        user().edit().putBoolean("isHasLogin", true).putString("mobile", MOBILE).putString("pwd", PASSWORD).commit();
        login();
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.bt_mine);
        return main;
    }

    /**
     * On the modify screen the old password goes into et_username. Saving stores the new password
     * locally, and the server then accepts it at login.
     */
    @Test
    public void myInfoShowsTheMobileAndModifyPasswordChecksTheOldOneAndTheServerTakesTheNew() {
        MainActivity main = mineTab();
        click(main, R.id.btn_my_info);
        MyInfoActivity info = next(main, MyInfoActivity.class);
        assertEquals(MOBILE, text(info, R.id.tv_username));
        click(info, R.id.tv_password);
        ModifyPwdActivity modify = next(info, ModifyPwdActivity.class);

        tapForToast(modify, R.id.btn_save, "旧密码不能为空");
        type(modify, R.id.et_username, "111111");
        tapForToast(modify, R.id.btn_save, "旧密码不正确");
        type(modify, R.id.et_username, PASSWORD);
        tapForToast(modify, R.id.btn_save, "密码不能为空");
        type(modify, R.id.et_password, "123");
        tapForToast(modify, R.id.btn_save, "输入的新密码有误，请重新输入!");
        type(modify, R.id.et_password, "abcdef");
        // While the confirmation is still empty, the screen repeats the empty-password message.
        tapForToast(modify, R.id.btn_save, "密码不能为空");
        type(modify, R.id.et_check_pwd, "abcdeg");
        tapForToast(modify, R.id.btn_save, "输入的确认密码和新密码不一致，请重新输入!");
        assertFalse(modify.isFinishing());

        type(modify, R.id.et_check_pwd, "abcdef");
        tapForToast(modify, R.id.btn_save, "修改密码成功");
        assertTrue(modify.isFinishing());
        assertEquals("abcdef", user().getString("pwd", ""));
        // Asked directly, the server logs in with the MD5 of the new password, which shows the
        // change reached it.
        assertEquals(200, answer("member/login", "mobile", MOBILE, "password", md5("abcdef")).get("code").getAsInt());
    }

    /**
     * Logout from Main while My info is also open must finish both screens and open Login without
     * logging in again.
     */
    @Test
    public void logoutClearsTheLoginClosesEveryScreenAndOpensLogin() {
        MainActivity main = mineTab();
        click(main, R.id.btn_my_info);
        MyInfoActivity info = next(main, MyInfoActivity.class);

        click(main, R.id.btn_logout);
        // The defaults here (true, null) differ from the expected values, so these asserts pass
        // only if logout wrote them.
        assertFalse(user().getBoolean("isHasLogin", true));
        assertEquals("", user().getString("mobile", null));
        assertNull(SmartHomeApplication.getUserData());
        assertTrue(main.isFinishing());
        assertTrue(info.isFinishing());
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals("", text(login, R.id.et_username));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Two refusals from the server: a wrong check code on register, and an old password the server
     * no longer accepts on modify. Each shows the server's message and keeps the screen open.
     */
    @Test
    public void aRefusalShowsTheServersMessageAndTheScreenStays() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_username, NEW_MOBILE);
        getCheckCode(register, NEW_MOBILE);
        type(register, R.id.et_check_code, "not-it");
        type(register, R.id.et_password, "abcdef");
        type(register, R.id.et_check_pwd, "abcdef");
        tapForToast(register, R.id.btn_register, "验证码错误");
        assertFalse(register.isFinishing());

        MainActivity main = mineTab();
        click(main, R.id.btn_my_info);
        MyInfoActivity info = next(main, MyInfoActivity.class);
        click(info, R.id.tv_password);
        ModifyPwdActivity modify = next(info, ModifyPwdActivity.class);
        // Changes the password on the server directly, so the password the app stored is now out
        // of date.
        call("member/updatePwd", "oldPwd", md5(PASSWORD), "newPwd", md5("changed")); // changed elsewhere
        type(modify, R.id.et_username, PASSWORD);
        type(modify, R.id.et_password, "abcdef");
        type(modify, R.id.et_check_pwd, "abcdef");
        tapForToast(modify, R.id.btn_save, "原密码错误");
        assertFalse(modify.isFinishing());
        // A refused change leaves the stored password as it was.
        assertEquals(PASSWORD, user().getString("pwd", ""));
    }
}
