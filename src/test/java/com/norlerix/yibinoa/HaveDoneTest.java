package com.norlerix.yibinoa;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.HaveDoneDetail;
import com.norlerix.yibinoa.activity.HaveDoneListActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Done lists, revoke, done detail. */
@RunWith(RobolectricTestRunner.class)
public class HaveDoneTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void doneListRevokesAnItemNobodyHasOpenedSince() {
        MainActivity main = OaLogin.login("zhangsan");
        HaveDoneListActivity done = OaUi.open(main, "已办事项", HaveDoneListActivity.class);
        // Page 0 holds the done list. Its rows come from the server, so the count of two is
        // awaited.
        ListView list = page(done, 0);
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 2, 20));
        assertTrue(OaUi.rows(list).contains("部门：市应急局"));
        // isShown is false if the button or any ancestor is hidden. Here only the row nobody has
        // opened since offers revoke.
        assertFalse(row(list, "安全生产大检查").findViewById(R.id.btn_revoke).isShown());
        row(list, "汛期安全防范").findViewById(R.id.btn_revoke).performClick();
        assertTrue(Ui.waitFor(() -> "撤回成功".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 1, 20));

        BacklogActivity todo = OaUi.open(main, "待办事项", BacklogActivity.class);
        ListView todos = (ListView) todo.findViewById(R.id.com_pullListView);
        assertTrue(Ui.waitFor(() -> OaUi.rows(todos).contains("关于做好2024年汛期安全防范工作的通知\n加急\n[收文登记]"), 20));
    }

    @Test
    public void doneDetailShowsTheDocumentAndNoRevokeWithoutTheRight() {
        HaveDoneListActivity done = OaUi.open(OaLogin.login("wangwu"), "已办事项", HaveDoneListActivity.class);
        // 已阅信息 is a tab title and is present at once, unlike the rows, which are awaited.
        assertTrue(Ui.texts(done).contains("已阅信息"));
        ListView list = page(done, 0);
        assertTrue(Ui.waitFor(() -> OaUi.rows(list).contains("关于做好端午节期间值班值守工作的通知"), 20));
        assertFalse(row(list, "端午节").findViewById(R.id.btn_revoke).isShown());
        OaUi.tapRow(list, "端午节");
        HaveDoneDetail detail = OaLogin.next(done, HaveDoneDetail.class);
        // the process and the document come in separate replies: wait for both
        OaUi.waitShown(detail, "已办事项详情\n", "同意印发。", "发文信息", "文 种\n通知", "紧急程度\n普通", "李四", "[已办理]");
    }

    static ListView page(HaveDoneListActivity done, int index) {
        ViewPager pager = (ViewPager) done.findViewById(R.id.viewpager_transaction);
        // Takes the fragment at index from the pager's adapter and finds the pull list inside that
        // fragment's view.
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.com_pullListView);
    }

    static View row(ListView list, String text) {
        // Scans only the children the ListView has laid out, so a row scrolled off screen is not
        // found. When nothing matches, the test fails with the text in the message.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }
}
