/*
 * Exercises the to-read screens as two users against seeded data. zhaoliu sees two items, picks a
 * stock opinion from a dialog, finishes reading one and, after a reload, has one left. lisi
 * instead turns an item into a to-do through ReadToDoActivity, whose submission closes the detail
 * and puts the item on the to-do list under the preselected step. The private open helper taps a
 * titled row and returns the detail activity that tap started.
 */
package com.norlerix.yibinoa;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.ReadToDoActivity;
import com.norlerix.yibinoa.activity.ToReadActivity;
import com.norlerix.yibinoa.activity.ToReadDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** To-read list, detail, finish reading, read-to-do. */
@RunWith(RobolectricTestRunner.class)
public class ToReadTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void toReadItemIsShownAndFinishedReading() {
        ToReadActivity toRead = OaUi.open(OaLogin.login("zhaoliu"), "待阅事项", ToReadActivity.class);
        ListView list = (ListView) toRead.findViewById(R.id.com_pullListView);
        // Lists load asynchronously, so each count is polled with a wait limit of 20 instead of
        // being read once.
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 2, 20));
        assertTrue(OaUi.rows(list).contains("2024年第二季度安全生产工作会议"));
        ToReadDetailActivity detail = open(toRead, "关于开展安全生产大检查的通知");
        assertTrue(Ui.waitFor(() -> Ui.texts(detail).contains("宜宾市人民政府办公室"), 20));
        assertTrue(Ui.texts(detail).contains("待阅事项详情"));
        // This item offers the read-to-do button, which the second test uses to reach
        // ReadToDoActivity.
        assertTrue(detail.findViewById(R.id.btn_read_to_do).isShown());

        detail.findViewById(R.id.btn_advice).performClick();
        // The opinions are offered in a dialog list, and choosing a row copies its text into the
        // detail's opinion field.
        OaUi.tapRow((ListView) OaUi.dialogWith(R.id.dialog_list).findViewById(R.id.dialog_list), "已阅，知悉");
        assertEquals("已阅，知悉", OaUi.text(detail, R.id.et_benmeeting_advice));
        detail.findViewById(R.id.btn_finish_read).performClick();
        assertTrue(Ui.waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()), 20));
        // A successful finish closes the detail screen.
        assertTrue(detail.isFinishing());

        // The search field is untouched, so tapping search reloads the list, and the finished item
        // is gone, leaving one of two.
        toRead.findViewById(R.id.img_list_search).performClick();
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 1, 20));
        assertFalse(OaUi.rows(list).contains("安全生产大检查"));
    }

    @Test
    public void readToDoSendsTheItemIntoTheWorkflow() {
        MainActivity main = OaLogin.login("lisi");
        ToReadActivity toRead = OaUi.open(main, "待阅事项", ToReadActivity.class);
        ListView list = (ListView) toRead.findViewById(R.id.com_pullListView);
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 1, 20));
        ToReadDetailActivity detail = open(toRead, "端午节期间值班值守");
        detail.findViewById(R.id.btn_read_to_do).performClick();
        // The detail's launch is only recorded, so the test starts ReadToDoActivity itself from
        // that captured intent to give it the same extras.
        Intent request = OaLogin.started(detail);
        ReadToDoActivity readToDo = Ui.start(ReadToDoActivity.class, request);
        assertTrue(Ui.waitFor(() -> OaUi.withText(readToDo.findViewById(R.id.pro_manage_radiogroup), "科室核稿") != null, 20));
        // The step option is already checked once the steps load, so submitting needs no choice.
        assertTrue(((RadioButton) OaUi.withText(readToDo.findViewById(R.id.pro_manage_radiogroup), "科室核稿")).isChecked());
        readToDo.findViewById(R.id.btn_submit).performClick();
        assertTrue(Ui.waitFor(() -> "提交完成".equals(ShadowToast.getTextOfLatestToast()), 20));
        // After going back from ReadToDoActivity with the original request, the detail must
        // finish.
        OaUi.back(readToDo, detail, request);
        assertTrue(detail.isFinishing());

        BacklogActivity todo = OaUi.open(main, "待办事项", BacklogActivity.class);
        ListView todos = (ListView) todo.findViewById(R.id.com_pullListView);
        // A row's text joins the title, the urgency and the bracketed step with newlines, so this
        // matches the whole new to-do row.
        assertTrue(Ui.waitFor(() -> OaUi.rows(todos).contains("关于做好端午节期间值班值守工作的通知\n普通\n[科室核稿]"), 20));
    }

    /**
     * The title may be only part of a row's text, as with the short title passed in the second
     * test.
     */
    private static ToReadDetailActivity open(ToReadActivity toRead, String title) {
        OaUi.tapRow((ListView) toRead.findViewById(R.id.com_pullListView), title);
        return OaLogin.next(toRead, ToReadDetailActivity.class);
    }
}
