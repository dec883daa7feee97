package com.norlerix.yibinoa;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.ChooseEnterpriseActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.TodoDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.oa.OaServer;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Process and submit: next step, handler, department picker, opinions, submit. */
@RunWith(RobolectricTestRunner.class)
public class ProcessTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void submitSendsTheItemToThePersonPickedForTheNextStep() {
        TodoDetailActivity detail = OaUi.openTodo(OaLogin.login("lisi"), "汛期安全防范");
        detail.findViewById(R.id.tv_basic_info).performClick();
        // The handler radios fill in only after the step's data arrives, and withText needs the
        // exact label.
        assertTrue(Ui.waitFor(() -> OaUi.withText(detail.findViewById(R.id.manGroup), "王五") != null, 20));
        assertEquals("拟办", OaUi.text(detail, R.id.tv_current_process));
        // The current step is 拟办, with the second handling option already checked.
        assertTrue(((RadioButton) detail.findViewById(R.id.pro_manage_rb_2)).isChecked());
        OaUi.withText(detail.findViewById(R.id.manGroup), "王五").performClick();

        detail.findViewById(R.id.btn_chose_advice).performClick();
        // The opinion list lives in a dialog, so it is searched for once the dialog shows.
        ListView opinions = (ListView) OaUi.dialogWith(R.id.dialog_list).findViewById(R.id.dialog_list);
        OaUi.tapRow(opinions, "拟同意，请领导审批");
        assertEquals("拟同意，请领导审批", OaUi.text(detail, R.id.tv_label_advice));
        detail.findViewById(R.id.process_man_btn_submit).performClick();
        assertTrue(Ui.waitFor(() -> "提交完成".equals(ShadowToast.getTextOfLatestToast()), 20));
        // A completed submit closes the detail screen.
        assertTrue(detail.isFinishing());

        BacklogActivity boss = OaUi.open(OaLogin.loginAgain("wangwu"), "待办事项", BacklogActivity.class);
        ListView list = (ListView) boss.findViewById(R.id.com_pullListView);
        // Each row's texts are joined by line breaks: title, urgency, then the step in brackets.
        assertTrue(Ui.waitFor(() -> OaUi.rows(list).contains("关于做好2024年汛期安全防范工作的通知\n加急\n[领导批示]"), 20));
    }

    @Test
    public void aRequiredOpinionMustBeGivenAndTheStartingUnitCannotBePicked() {
        TodoDetailActivity detail = OaUi.openTodo(OaLogin.login("wangwu"), "安全生产大检查");
        View bumen = detail.findViewById(R.id.btn_chose_bumen);
        // The unit button shows only after the step data has loaded, so submit is tried on a
        // loaded form.
        assertTrue(Ui.waitFor(bumen::isShown, 20));
        detail.findViewById(R.id.process_man_btn_submit).performClick();
        // The empty-opinion check answers at once, so no wait is needed, and the screen stays
        // open.
        assertEquals("办理意见不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        Intent[] asked = new Intent[1];
        assertTrue(Ui.waitFor(() -> {
            bumen.performClick(); // answers once the chosen step's settings have come
            return (asked[0] = shadowOf(detail).getNextStartedActivity()) != null;
        }, 20));
        Intent request = asked[0];
        assertEquals("Fil01", request.getStringExtra("PDept"));
        ChooseEnterpriseActivity picker = Ui.start(ChooseEnterpriseActivity.class, request);
        ListView units = (ListView) picker.findViewById(R.id.choose_enterprise_listview_choose);
        assertTrue(Ui.waitFor(() -> OaUi.rows(units).contains("宜宾市翠屏区应急管理局"), 20));
        // The picker refuses the unit the document came from with a toast, and the other unit is
        // then added.
        add(units, "宜宾市应急管理局");
        assertEquals("该部门是发起机构不能选择!", ShadowToast.getTextOfLatestToast());
        add(units, "宜宾市翠屏区应急管理局");
        picker.findViewById(R.id.choose_enterprise_btn_ok).performClick();
        OaUi.back(picker, detail, request);
        // The picked unit must show in the form's unit grid once the result is handed back.
        assertTrue(Ui.texts(detail.findViewById(R.id.pro_grid_bumen)).contains("宜宾市翠屏区应急管理局"));

        ((EditText) detail.findViewById(R.id.tv_label_advice)).setText("请翠屏区应急局承办。");
        detail.findViewById(R.id.process_man_btn_submit).performClick();
        assertTrue(Ui.waitFor(() -> "提交完成".equals(ShadowToast.getTextOfLatestToast()), 20));

        // The staff member of the picked unit now has the item at step 承办.
        BacklogActivity clerk = OaUi.open(OaLogin.loginAgain("sunqi"), "待办事项", BacklogActivity.class);
        ListView list = (ListView) clerk.findViewById(R.id.com_pullListView);
        assertTrue(Ui.waitFor(() -> OaUi.rows(list).contains("关于开展安全生产大检查的通知\n普通\n[承办]"), 20));
    }

    /** With the server out of reach the step cannot load; submit then says so instead of crashing. */
    @Test
    public void submitBeforeTheStepHasLoadedSaysSo() {
        BacklogActivity todo = OaUi.open(OaLogin.login("lisi"), "待办事项", BacklogActivity.class);
        ListView list = (ListView) todo.findViewById(R.id.com_pullListView);
        assertTrue(Ui.waitFor(() -> OaUi.rows(list).contains("汛期安全防范"), 20));
        // From here the app's requests go unanswered, while the to-do list stays as already
        // loaded.
        OaServer.start(8080).stop();
        OaUi.tapRow(list, "汛期安全防范");
        TodoDetailActivity detail = OaLogin.next(todo, TodoDetailActivity.class);
        OaUi.waitToast("服务器连接异常，请稍后再试！");
        detail.findViewById(R.id.process_man_btn_submit).performClick();
        // Submit without step data gives a toast instead of using the data that never came.
        OaUi.waitToast("流程数据未加载，请稍后再试！");
    }

    /**
     * Only rows on screen are searched; the unit's image button adds it, and a unit not found
     * fails the test.
     */
    private static void add(ListView units, String name) {
        for (int i = 0; i < units.getChildCount(); i++) {
            if (OaUi.withText(units.getChildAt(i), name) != null) {
                units.getChildAt(i).findViewById(R.id.item_choose_enterprise_img).performClick();
                Ui.idle();
                return;
            }
        }
        throw new AssertionError("no unit " + name);
    }
}
