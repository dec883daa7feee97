/*
 * Robolectric tests for meetings: the manager's four-tab sign-in screen, the screen for other
 * staff, the meeting detail with its finish action, and forwarding to a person picked in
 * ChooseTransactorActivity. After acting, several tests log in again as the same or another
 * account and reopen a list to see that the change stuck. Examples are a signed meeting turning
 * into a signed row, a finished meeting leaving the to-read list and a forwarded one reaching the
 * recipient. Controls are reached through the row found for a meeting title.
 */
package com.norlerix.yibinoa;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norlerix.yibinoa.activity.BenMeetingActivity;
import com.norlerix.yibinoa.activity.ChooseTransactorActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.MeetdetailActivity;
import com.norlerix.yibinoa.activity.MeetingForwardActivity;
import com.norlerix.yibinoa.activity.MymeetingActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.ToReadActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Meetings: the manager's and the others' tab screens, batch sign-in, detail and finish, forward. */
@RunWith(RobolectricTestRunner.class)
public class MeetingTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    /** A meeting manager signs an outside meeting in for the unit (an opinion is required); it moves to 外部已签收. */
    @Test
    public void managerTabsAndBatchSignIn() {
        // The lisi account gets MymeetingActivity with its four tabs. All three meetings must be
        // loaded before anything is tapped.
        MainActivity main = OaUi.login("lisi");
        MymeetingActivity m = OaUi.open(main, "会议签收", MymeetingActivity.class);
        OaUi.waitShown(m, "外部未签收", "本部未签收", "外部已签收", "本部已签收",
                "全市防汛抗旱工作视频会议", "2024年第二季度安全生产工作会议", "应急管理系统业务培训会");
        View root = m.getWindow().getDecorView();
        View row = OaUi.row(root, "全市防汛抗旱工作视频会议");
        // Signing with an empty opinion is refused first, before the row is even checked.
        OaUi.near(row, R.id.tv_benmeeting_sign).performClick();
        OaUi.waitToast("办理意见办理为空!");
        ((EditText) OaUi.near(row, R.id.et_benmeeting_advice)).setText("收到，按时参会");
        // With the opinion filled and the row checked, exactly one meeting is signed in.
        OaUi.tapInRow(root, "全市防汛抗旱工作视频会议", R.id.cb_item_benmeeting);
        OaUi.near(row, R.id.tv_benmeeting_sign).performClick();
        OaUi.waitToast("您成功签收1条会议。");

        MymeetingActivity again = OaUi.open(OaUi.loginAgain("lisi"), "会议签收", MymeetingActivity.class);
        OaUi.waitShown(again, "2024年第二季度安全生产工作会议", "应急管理系统业务培训会");
        // After logging in again, the meeting's row is found with tv_item_havesign_title, which
        // marks it as signed.
        assertNotNull("signed row", OaUi.row(again.getWindow().getDecorView(), "全市防汛抗旱工作视频会议")
                .findViewById(R.id.tv_item_havesign_title));
    }

    /** A meeting checked before the list is searched again shows unchecked after it and is not signed in. */
    @Test
    public void aReloadedListSignsInOnlyTheRowsCheckedNow() {
        MymeetingActivity m = OaUi.open(OaUi.login("lisi"), "会议签收", MymeetingActivity.class);
        View root = m.getWindow().getDecorView();
        // The row is found before the search. The search reloads the list, and the row found anew
        // must show its checkbox unchecked.
        View row = OaUi.row(root, "全市防汛抗旱工作视频会议");
        OaUi.tapInRow(root, "全市防汛抗旱工作视频会议", R.id.cb_item_benmeeting);
        OaUi.near(row, R.id.img_searchkey).performClick();
        assertTrue(Ui.waitFor(() -> !((CheckBox) OaUi.row(root, "全市防汛抗旱工作视频会议").findViewById(R.id.cb_item_benmeeting)).isChecked(), 15));
        ((EditText) OaUi.near(row, R.id.et_benmeeting_advice)).setText("收到，按时参会");
        OaUi.near(row, R.id.tv_benmeeting_sign).performClick();
        OaUi.waitToast("请选择会议进行签收。");
    }

    /** Staff without the manager flag get the two own-unit tabs; a meeting opens its detail. */
    @Test
    public void nonManagerTabsAndDetail() {
        MainActivity main = OaUi.login("zhaoliu");
        // zhaoliu gets BenMeetingActivity, which lists the own-unit meeting but not the outside
        // one.
        BenMeetingActivity m = OaUi.open(main, "会议签收", BenMeetingActivity.class);
        OaUi.waitShown(m, "2024年第二季度安全生产工作会议");
        assertFalse(Ui.texts(m).contains("全市防汛抗旱工作视频会议"));
        OaUi.tapRow(m, "2024年第二季度安全生产工作会议");
        MeetdetailActivity detail = OaLogin.next(m, MeetdetailActivity.class);
        // The detail is filled from replies, so each value is awaited: time, place, people, phone,
        // unit, notes and attachment name.
        OaUi.waitShown(detail, "2024-05-28 09:00", "市应急局三楼会议室", "张三", "13800000001", "王五", "宜宾市应急管理局",
                "请各单位主要负责人参会", "会议议程.txt");
    }

    /** A meeting to read is finished from its detail and leaves the to-read list. */
    @Test
    public void detailAndFinish() {
        MainActivity main = OaUi.login("zhaoliu");
        // The meeting is opened from the to-read list. Finishing it with an opinion typed in
        // closes the detail once the server accepts.
        ToReadActivity toRead = OaUi.open(main, "待阅事项", ToReadActivity.class);
        OaUi.tapRow(toRead, "2024年第二季度安全生产工作会议");
        MeetdetailActivity detail = OaLogin.next(toRead, MeetdetailActivity.class);
        OaUi.waitShown(detail, "市应急局三楼会议室", "完成会议");
        ((EditText) detail.findViewById(R.id.edit_advice)).setText("已阅，按时参会");
        detail.findViewById(R.id.btn_finish_meeting).performClick();
        OaUi.waitToast("操作成功");
        assertTrue(detail.isFinishing());

        ToReadActivity again = OaUi.open(OaUi.loginAgain("zhaoliu"), "待阅事项", ToReadActivity.class);
        // Another item is awaited first, so the list is known to have loaded before the finished
        // meeting is checked to be gone.
        OaUi.waitShown(again, "关于开展安全生产大检查的通知");
        assertFalse(Ui.texts(again).contains("2024年第二季度安全生产工作会议"));
    }

    /** A meeting forwarded from its detail to a person reaches them as a meeting to read. */
    @Test
    public void forward() {
        MainActivity main = OaUi.login("lisi");
        MymeetingActivity m = OaUi.open(main, "会议签收", MymeetingActivity.class);
        OaUi.tapRow(m, "全市防汛抗旱工作视频会议");
        MeetdetailActivity detail = OaLogin.next(m, MeetdetailActivity.class);
        OaUi.waitShown(detail, "各单位视频会议室");
        // The recipient is picked in ChooseTransactorActivity, started by hand from the recorded
        // intent. OaUi.back returns the choice, which must show on the forward screen before
        // submitting.
        detail.findViewById(R.id.btn_forward_meeting).performClick();
        MeetingForwardActivity fwd = OaLogin.next(detail, MeetingForwardActivity.class);
        OaUi.waitShown(fwd, "会议转发", "会议分阅");
        fwd.findViewById(R.id.btn_chose_person_1).performClick();
        Intent pick = OaLogin.started(fwd);
        ChooseTransactorActivity persons = Ui.start(ChooseTransactorActivity.class, pick);
        OaUi.tapRow(persons, "王五(局领导)");
        persons.findViewById(R.id.chooseman_btn_ok).performClick();
        OaUi.back(persons, fwd, pick);
        OaUi.waitShown(fwd, "王五(局领导)");
        fwd.findViewById(R.id.btn_submit).performClick();
        OaUi.waitToast("会议转发成功!");

        ToReadActivity theirs = OaUi.open(OaUi.loginAgain("wangwu"), "待阅事项", ToReadActivity.class);
        // The recipient finds the meeting to read under its title, prefixed with 会议转发-.
        OaUi.waitShown(theirs, "会议转发-全市防汛抗旱工作视频会议");
    }
}
