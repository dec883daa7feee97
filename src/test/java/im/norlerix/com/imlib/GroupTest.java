/*
 * Tests group management on the seeded group g3001, whose admin is u1001: listing and creating
 * groups from ContactAct's group tab, dissolving, search, join requests and their notices,
 * kicking, leaving and inviting back. askToJoin logs a requester in, sends the request and logs
 * out, so it runs before the admin's login. Several steps call XmppGroupUtil directly on the live
 * connection to reach the server outside the UI. Asserted member counts start from the four seeded
 * members and follow each test's own changes.
 */
package im.norlerix.com.imlib;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import im.norlerix.com.imlib.act.ContactAct;
import im.norlerix.com.imlib.act.GroupChatAct;
import im.norlerix.com.imlib.act.GroupCreateAct;
import im.norlerix.com.imlib.act.GroupDetailAct;
import im.norlerix.com.imlib.act.GroupNoticeAct;
import im.norlerix.com.imlib.act.GroupUsersAct;
import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.utils.xmpp.XmppGroupUtil;
import testsupport.Ui;

import static im.norlerix.com.imlib.ImTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Groups (seed: g3001 信息化工作群, admin u1001 陈明, members u1001 u1002 u1003 u2001). */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    /**
     * The seeded name of g3001. Screens are matched by this visible text.
     */
    private static final String GROUP = "信息化工作群";

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    private static GroupDetailAct detail() throws Exception {
        Intent i = new Intent(app(), GroupDetailAct.class).putExtra("groupId", "g3001");
        GroupDetailAct d = ImTestSupport.open(i);
        // Waiting for the name means the detail has loaded from the server before callers read
        // counts or buttons.
        assertTrue(Ui.waitFor(() -> Ui.texts(d).contains(GROUP), 10));
        return d;
    }

    private static void confirm() {
        // Taps the latest dialog's button by its label.
        ImUi.tap(ImUi.dialog(), "确定");
    }

    /** My groups come from the server; a group created with a picked member joins the list. */
    @Test
    public void createdGroupJoinsMyGroups() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        // With tag 1 the screen lists the user's groups, loaded from the server.
        ContactAct contacts = ImTestSupport.open(new Intent(app(), ContactAct.class).putExtra("tag", 1));
        assertTrue(Ui.waitFor(() -> Ui.texts(contacts).contains(GROUP), 10));

        contacts.findViewById(R.id.btn_menu).performClick();
        GroupCreateAct create = ImTestSupport.openNext(contacts);
        // An empty name is rejected with a toast before any member is picked.
        create.findViewById(R.id.btn_create_room_commit).performClick();
        ImUi.toast("群组名称必填");
        ((EditText) create.findViewById(R.id.et_room_name)).setText("周末值班群");
        create.findViewById(R.id.rel_add).performClick();
        ImUi.pick(create, "u1004");
        assertTrue(Ui.texts(create).contains("赵丽"));
        create.findViewById(R.id.btn_create_room_commit).performClick();
        // On success the create screen finishes. The group list in the still-open ContactAct then
        // picks up the new group.
        assertTrue(Ui.waitFor(create::isFinishing, 10));
        ImUi.toast("群组创建成功");
        assertTrue(Ui.waitFor(() -> Ui.texts(contacts).contains("周末值班群"), 10));
    }

    /** Dissolving is the admin's: from the list the group goes (here and on the server); search opens his own group. */
    @Test
    public void adminDissolvesFromListAndOpensOwnGroupFromSearch() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        ContactAct contacts = ImTestSupport.open(new Intent(app(), ContactAct.class).putExtra("tag", 1));
        assertTrue(Ui.waitFor(() -> Ui.texts(contacts).contains(GROUP), 10));
        // Creates a throwaway group straight on the connection, with an empty member array, so
        // dissolving leaves g3001 untouched.
        XmppGroupUtil.createGroup(app(), ImTestSupport.connection(), "临时接待群", "", "[]");
        assertTrue(Ui.waitFor(() -> Ui.texts(contacts).contains("临时接待群"), 10));

        ImUi.longTap(contacts.getWindow().getDecorView(), "临时接待群");
        // The long-press opens a list dialog, and item 0 is the dissolve action.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(Ui.waitFor(() -> !Ui.texts(contacts).contains("临时接待群"), 10));
        // A fresh ContactAct reloads from the server. This proves the group is gone there and not
        // just from the old screen's list.
        ContactAct again = ImTestSupport.open(new Intent(app(), ContactAct.class).putExtra("tag", 1));
        assertTrue(Ui.waitFor(() -> Ui.texts(again).contains(GROUP), 10));
        assertFalse(Ui.texts(again).contains("临时接待群"));

        Activity host = ImTestSupport.hostActivity();
        // The admin searches part of the name from a host activity. Tapping his own group starts
        // GroupChatAct directly, while a non-member's tap opens the dialog used in askToJoin.
        IMContext.getInstance().openSearchActivity(host, "信息化");
        Activity search = ImTestSupport.openNext(host);
        assertTrue(Ui.waitFor(() -> Ui.texts(search).contains(GROUP), 10));
        ImUi.tap(search.getWindow().getDecorView(), GROUP);
        assertEquals(GroupChatAct.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    /** A failure about another group (here one that does not exist) leaves this group's detail open. */
    @Test
    public void anotherGroupsFailureKeepsThisDetailOpen() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        GroupDetailAct d = detail();
        // Asks for a group that does not exist. The resulting toast must not close the detail
        // already open for g3001.
        XmppGroupUtil.getGroupDetail(app(), ImTestSupport.connection(), "g9999");
        ImUi.toast("群组不存在");
        assertFalse(d.isFinishing());
    }

    /** Another user finds the group and asks to join; the admin approves the notice, sees the member and removes him. */
    @Test
    public void joinRequestApprovedThenMemberKicked() throws Exception {
        askToJoin("u2002", "周敏");

        ImTestSupport.login("u1001", "陈明");
        GroupNoticeAct notices = ImTestSupport.open(new Intent(app(), GroupNoticeAct.class));
        assertTrue(Ui.waitFor(() -> Ui.texts(notices).contains("申请人:周敏"), 10));
        // Approving turns the notice row into a handled one.
        ImUi.tap(notices.getWindow().getDecorView(), "同意");
        ImUi.toast("已同意周敏加入群组");
        assertTrue(Ui.texts(notices).contains("已处理"));

        GroupDetailAct detail = detail();
        // Four seeded members plus the approved one make 5. The dissolve row shows only for the
        // admin.
        assertTrue(Ui.texts(detail).contains("群成员 (5人)"));
        assertTrue(Ui.texts(detail).contains("解散该群"));
        detail.findViewById(R.id.rel_group_nums).performClick();
        GroupUsersAct members = ImTestSupport.openNext(detail);
        ((EditText) members.findViewById(R.id.txt_filter_edit)).setText("周");
        assertTrue(Ui.waitFor(() -> Ui.texts(members).contains("周敏"), 10));
        ImUi.longTap(members.getWindow().getDecorView(), "周敏");
        ImUi.tap(ImUi.dialog(), "是的");
        assertTrue(Ui.waitFor(() -> !Ui.texts(members).contains("周敏"), 10));
        // The detail underneath refreshes to 4 once the kick is done.
        assertTrue(Ui.waitFor(() -> Ui.texts(detail).contains("群成员 (4人)"), 10));
    }

    /** Two join requests: the second is approved, the first one's notice deleted; the approved row names no one else. */
    @Test
    public void approvedJoinRequestRowKeepsNoOtherApplicant() throws Exception {
        askToJoin("u2002", "周敏");
        askToJoin("u1004", "赵丽");

        ImTestSupport.login("u1001", "陈明");
        GroupNoticeAct notices = ImTestSupport.open(new Intent(app(), GroupNoticeAct.class));
        View root = notices.getWindow().getDecorView();
        assertTrue(Ui.waitFor(() -> Ui.texts(notices).contains("申请人:周敏") && Ui.texts(notices).contains("申请人:赵丽"), 10));
        // tv_pass in the second applicant's row approves that request alone. The first applicant's
        // notice is then removed with a long-press and item 0.
        ImUi.inRow(root, "申请人:赵丽", R.id.tv_pass).performClick();
        ImUi.toast("已同意赵丽加入群组");
        ImUi.longTap(root, "申请人:周敏");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ui.idle();
        assertFalse(Ui.texts(notices).contains("申请人:周敏"));

        // Approves u2002 straight on the connection, even though the notice was deleted. Then both
        // newcomers are kicked in one call with a JSON array of ids, which brings the group back
        // to 4.
        XmppGroupUtil.authNewUser(app(), ImTestSupport.connection(), "g3001", "u2002");
        ImUi.toast("已同意周敏加入群组");
        XmppGroupUtil.kickUser(app(), ImTestSupport.connection(), "g3001", "[\"u2002\",\"u1004\"]");
        assertTrue(Ui.texts(detail()).contains("群成员 (4人)"));
    }

    /** A member has no invite and can only leave; the admin invites him back (the "+" is his alone). */
    @Test
    public void memberLeavesAndAdminInvitesBack() throws Exception {
        ImTestSupport.login("u1002", "刘芳");
        GroupDetailAct detail = detail();
        // For a plain member the invite button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_add_person).getVisibility());
        ImUi.tap(detail.getWindow().getDecorView(), "退出该群");
        confirm();
        ImUi.toast("您已退出该群");
        assertTrue(Ui.waitFor(detail::isFinishing, 10));
        // Reopening after leaving shows the no-longer-a-member toast, and the screen finishes
        // itself.
        GroupDetailAct gone = ImTestSupport.open(new Intent(app(), GroupDetailAct.class).putExtra("groupId", "g3001"));
        ImUi.toast("当前群组已不存在或您已离开该群组");
        assertTrue(Ui.waitFor(gone::isFinishing, 10));
        // Ends u1002's session so that u1001 can log in next in the same test.
        ImTestSupport.logout();

        ImTestSupport.login("u1001", "陈明");
        GroupDetailAct admin = detail();
        // Three members remain after the leave.
        assertTrue(Ui.texts(admin).contains("群成员 (3人)"));
        admin.findViewById(R.id.tv_add_person).performClick();
        ImUi.pick(admin, "u1002");
        // An invite needs no approval: the count goes straight back to 4.
        ImUi.toast("已邀请1人加入群组");
        assertTrue(Ui.waitFor(() -> Ui.texts(admin).contains("群成员 (4人)"), 10));
    }

    /** The user finds the group by name and asks to join it, then logs out. */
    private static void askToJoin(String userId, String name) throws Exception {
        // Tapping a group the user is not in opens a dialog, and its item 0 sends the join
        // request. The final logout leaves the request pending for the admin's later steps.
        ImTestSupport.login(userId, name);
        Activity host = ImTestSupport.hostActivity();
        IMContext.getInstance().openSearchActivity(host, "信息化");
        Activity search = ImTestSupport.openNext(host);
        assertTrue(Ui.waitFor(() -> Ui.texts(search).contains(GROUP), 10));
        ImUi.tap(search.getWindow().getDecorView(), GROUP);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ImUi.toast("申请已发出");
        ImTestSupport.logout();
    }
}
