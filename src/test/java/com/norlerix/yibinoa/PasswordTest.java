/*
 * Tests ModifyPwdAct after a login made through LoginActivity itself rather than through the
 * welcome screen's auto-login. A successful change is proven on the login screen: the old password
 * fails and the new one works. Invalid inputs are proven harmless when the old password still logs
 * in afterwards.
 */
package com.norlerix.yibinoa;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norlerix.yibinoa.activity.LoginActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.ModifyPwdAct;
import com.norlerix.yibinoa.activity.R;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Ui;

import static org.junit.Assert.assertTrue;

/** Change password (ModifyPwdAct) after a login that remembers the password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    /**
     * Runs before each test, so every test starts from fresh server data with a user already
     * logged in.
     */
    @Before
    public void loginRemembered() {
        OaLogin.freshServer();
        OaLogin.grantPermissions();
        LoginActivity login = loginScreen("zhaoliu", OaLogin.PASSWORD);
        OaLogin.next(login, MainActivity.class);
    }

    /** The login screen, filled in and 登录 tapped; 记住密码 is left as the screen shows it. */
    private static LoginActivity loginScreen(String user, String password) {
        LoginActivity login = Ui.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.edit_account)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        // Returns without waiting, so callers wait for the toast or for the next screen the login
        // starts.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Fills all three fields and taps confirm, then lets the main looper run the handlers that the
     * tap queued.
     */
    private static void submit(Activity a, String old, String neu, String confirm) throws InterruptedException {
        Thread.sleep(1001);   // past the double-tap guard (FastClickUtil counts wall-clock time)
        ((EditText) a.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_Pwd)).setText(neu);
        ((EditText) a.findViewById(R.id.et_confim_Pwd)).setText(confirm);
        a.findViewById(R.id.btn_confirm).performClick();
        Ui.idle();
    }

    @Test
    public void changePasswordThenLoginWithIt() throws Exception {
        ModifyPwdAct act = Ui.start(ModifyPwdAct.class, new Intent(RuntimeEnvironment.getApplication(), ModifyPwdAct.class));
        OaUi.waitShown(act, "修改密码");
        submit(act, OaLogin.PASSWORD, "654321", "654321");
        OaUi.waitToast("密码修改成功");
        // A successful change closes the screen.
        assertTrue(act.isFinishing());

        // The old password must now be refused and the new one accepted.
        loginScreen("zhaoliu", OaLogin.PASSWORD);
        OaUi.waitToast("用户名或密码错误");
        OaLogin.next(loginScreen("zhaoliu", "654321"), MainActivity.class);
    }

    /** Empty fields, a wrong old password and a confirmation that differs stop the change before any request. */
    @Test
    public void inputChecks() throws Exception {
        ModifyPwdAct act = Ui.start(ModifyPwdAct.class, new Intent(RuntimeEnvironment.getApplication(), ModifyPwdAct.class));
        // Each case breaks one field of an otherwise valid set, so each toast pins down the check
        // that stopped it.
        submit(act, "", "654321", "654321");
        OaUi.waitToast("旧密码不能为空");
        submit(act, OaLogin.PASSWORD, "654321", "");
        OaUi.waitToast("确认密码不能为空");
        submit(act, "111111", "654321", "654321");
        OaUi.waitToast("输入的旧密码不正确");
        submit(act, OaLogin.PASSWORD, "654321", "654320");
        OaUi.waitToast("两次输入密码不一致");
        // None of the failed submits may close the screen.
        assertTrue(!act.isFinishing());
        // nothing reached the server: the old password still logs in
        OaLogin.loginAgain("zhaoliu");
    }
}
