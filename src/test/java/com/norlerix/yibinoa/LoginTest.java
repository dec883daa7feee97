/*
 * Robolectric tests for the splash screen and the login screen. Started with a plain intent, the
 * splash hands over to login and finishes; if destroyed before its delay runs out, it starts
 * nothing. The login tests type into both fields with the type helper. Empty-field toasts appear
 * at once, while the wrong-password toast follows a server reply. A good login saves the password
 * in default shared preferences, logs the push alias and refills the fields on the next login
 * screen.
 */
package com.norlerix.yibinoa;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.norlerix.yibinoa.activity.LoginActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.WelcomeActivity;
import com.norlerix.yibinoa.model.AccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash and auto-login, login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void welcomeLogsInWithExtrasElseHandsOverToLogin() {
        // Logging in writes the account to a file, which AccountInfo.GetFromFile reads back with
        // the user's name and login id.
        OaLogin.login("lisi");
        AccountInfo saved = AccountInfo.GetFromFile(RuntimeEnvironment.getApplication());
        assertEquals("李四", saved.getData().getEmpName());
        assertEquals("U1002", saved.getData().getLoginID());

        // The intent has no login extras, so the splash must open LoginActivity and finish itself.
        WelcomeActivity plain = Ui.start(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        OaLogin.next(plain, LoginActivity.class);
        assertTrue(plain.isFinishing());
    }

    @Test
    public void welcomeLeftBeforeItsDelayOpensNoScreen() {
        // setup brings the splash to resumed. It is then paused, stopped and destroyed at once,
        // and the main looper is run two seconds ahead so any pending delay fires. No activity may
        // start.
        ActivityController<WelcomeActivity> plain = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        plain.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(plain.get()).getNextStartedActivity());
    }

    @Test
    public void loginRemembersPasswordSetsPushAliasAndOpensHome() {
        OaLogin.freshServer();
        OaLogin.grantPermissions();
        LoginActivity login = Ui.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, "zhangsan", OaLogin.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        OaLogin.next(login, MainActivity.class);
        // The password is remembered under the Password key of the default shared preferences.
        assertEquals("123456", PreferenceManager.getDefaultSharedPreferences(login).getString("Password", null));
        // The push log may come late, so it is waited for. The alias it records is the login id
        // U1001, not the account name.
        Ui.waitFor(() -> !ShadowLog.getLogsForTag("JPushInterface").isEmpty(), 5);
        assertTrue(ShadowLog.getLogsForTag("JPushInterface").toString().contains("alias=U1001"));

        // A new login screen must come up with the saved account and password already in its
        // fields.
        LoginActivity again = Ui.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        assertEquals("zhangsan", ((EditText) again.findViewById(R.id.edit_account)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.edit_password)).getText().toString());
    }

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPassword() {
        OaLogin.freshServer();
        OaLogin.grantPermissions();
        LoginActivity login = Ui.start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Empty fields are refused before any request, so these toasts are read directly. The
        // account is checked before the password.
        type(login, "", "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入登录帐号", ShadowToast.getTextOfLatestToast());
        type(login, "zhangsan", "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());

        // A wrong password is only known from the server's reply, so its toast is awaited. After
        // it, the screen must have started nothing and still be open.
        type(login, "zhangsan", "654321");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(Ui.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /**
     * Overwrites both fields. An empty string leaves a field blank for the missing-field checks.
     */
    private static void type(LoginActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.edit_account)).setText(account);
        ((EditText) a.findViewById(R.id.edit_password)).setText(password);
    }
}
