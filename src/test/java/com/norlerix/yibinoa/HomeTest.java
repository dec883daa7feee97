/*
 * Robolectric tests for the home screen after login: badge counts in the grid cells, grid entries
 * that differ by account, a forced-update dialog when the app is older, and the settings tab. The
 * settings tab covers check-update, change-password and switching department. Screen changes are
 * checked through the intent the screen asked to start, not by running the next screen. find is a
 * depth-first search for the first view of a type. It reaches the switch dialog's password field.
 */
package com.norlerix.yibinoa;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.BenMeetingActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.ModifyPwdAct;
import com.norlerix.yibinoa.activity.MymeetingActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.service.DownloadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: greeting, grid with badges, role-gated entries, forced update, settings tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void homeGreetsAndShowsCountsFromTheServer() {
        MainActivity main = OaLogin.login("lisi");
        // Badges come from a reply, so the 待办事项 count of 3 is awaited first. After that, the
        // greeting and the other badges are read directly.
        assertTrue(Ui.waitFor(() -> "3".equals(OaUi.badge(main, "待办事项")), 20));
        String texts = Ui.texts(main);
        assertTrue(texts, texts.contains("李四，您好！") && texts.contains("市应急局"));
        assertEquals("1", OaUi.badge(main, "待阅事项"));
        // 已办事项 has no badge, so it yields null, but its icon is still shown.
        assertNull(OaUi.badge(main, "已办事项"));
        assertTrue(OaUi.cell(main, "已办事项").findViewById(R.id.item_grid_img).isShown());
        OaUi.tap(main, "待办事项");
        // The tap only records an intent, and its component names the activity that would open.
        assertEquals(BacklogActivity.class.getName(), OaLogin.started(main).getComponent().getClassName());
    }

    @Test
    public void gridEntriesFollowTheUsersRoles() {
        MainActivity clerk = OaLogin.login("zhangsan");
        assertTrue(Ui.waitFor(() -> "3".equals(OaUi.badge(clerk, "公文签收")), 20));
        assertNull(OaUi.cell(clerk, "公文管理"));
        OaUi.tap(clerk, "会议签收");
        // The same 会议签收 cell opens BenMeetingActivity for zhangsan but MymeetingActivity for lisi.
        // 公文签收 and 公文管理 each appear for only one of the two.
        assertEquals(BenMeetingActivity.class.getName(), OaLogin.started(clerk).getComponent().getClassName());

        MainActivity manager = OaLogin.loginAgain("lisi");
        assertTrue(Ui.waitFor(() -> OaUi.cell(manager, "公文管理") != null, 20));
        assertNull(OaUi.cell(manager, "公文签收"));
        OaUi.tap(manager, "会议签收");
        assertEquals(MymeetingActivity.class.getName(), OaLogin.started(manager).getComponent().getClassName());
    }

    @Test
    public void anOlderAppIsMadeToUpdate() {
        OaLogin.freshServer();
        // A versionCode of 0 makes the installed app count as older, so logging in raises the
        // update dialog.
        MyApplication.getInstance().versionCode = 0;
        MainActivity main = OaLogin.loginAgain("wangwu");
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Ui.texts(dialog).contains("1. 修复已知问题"));
        // The dialog cannot be dismissed by touching outside it, so the user must go through it.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.update).performClick();
        assertEquals("已切换至通知栏下载！", ShadowToast.getTextOfLatestToast());
        Intent download;
        // Pops started services one at a time until one carries a url extra, skipping any other
        // service started during login. If the queue runs out, download is null and the next line
        // fails.
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (download != null && download.getStringExtra("url") == null);
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("url").endsWith("/YibinOA.apk"));
    }

    @Test
    public void settingsSwitchDepartmentChangePasswordAndCheckUpdate() {
        MainActivity main = OaLogin.login("lisi");
        assertTrue(Ui.waitFor(() -> OaUi.cell(main, "公文管理") != null, 20));
        // frag_layout_exit switches to the settings tab, whose header shows the unit and
        // department.
        main.findViewById(R.id.frag_layout_exit).performClick();
        Ui.idle();
        assertTrue(Ui.texts(main).contains("市应急局 办公室"));

        main.findViewById(R.id.ll_check_update).performClick();
        assertTrue(Ui.waitFor(() -> "当前已为最新版本".equals(ShadowToast.getTextOfLatestToast()), 20));
        main.findViewById(R.id.ll_modify_pwd).performClick();
        assertEquals(ModifyPwdAct.class.getName(), OaLogin.started(main).getComponent().getClassName());

        // Switching department takes the first entry in a list dialog, and then a second dialog
        // asks for the password. That dialog's field is reached with find, as the first EditText
        // in its window.
        main.findViewById(R.id.ll_switch_department).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ui.idle();
        AlertDialog password = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(password.getWindow().getDecorView(), EditText.class)).setText(OaLogin.PASSWORD);
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Ui.waitFor(() -> "切换成功".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertTrue(Ui.texts(main).contains("翠屏区应急局 综合办"));
        main.findViewById(R.id.frag_layout_home).performClick();
        // Back on the home tab, the 公文管理 cell goes away for the new department, and the department
        // label shows the new unit.
        assertTrue(Ui.waitFor(() -> OaUi.cell(main, "公文管理") == null, 20));
        assertEquals("翠屏区应急局", ((TextView) main.findViewById(R.id.tv_department)).getText().toString());
    }

    static View find(View v, Class<?> type) {
        // Checks the view itself first, then each child in order, recursing into groups. Returns
        // the first match, or null when none exists.
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }
}
