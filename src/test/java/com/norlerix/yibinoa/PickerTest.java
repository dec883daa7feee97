/*
 * Drives the person picker, the department picker and the common-opinion screens through the
 * screens that start them. Three tests share startWorkflowScreen, which registers a received
 * document and stops on InitProcessActivity once its first step's data has arrived. Each picker is
 * started from the intent the workflow screen asks for, and OaUi.back hands the picker's result
 * back to that screen. The last test edits, adds and deletes opinions, then reopens the list to
 * see what the server kept.
 */
package com.norlerix.yibinoa;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.ChangeOrAddOptionActivity;
import com.norlerix.yibinoa.activity.ChooseEnterpriseActivity;
import com.norlerix.yibinoa.activity.ChooseTransactorActivity;
import com.norlerix.yibinoa.activity.InitProcessActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.ManagerOptionActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.RegDocActivity;
import com.norlerix.yibinoa.activity.SigndocActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The person and department pickers (as the workflow start uses them) and the common opinions. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Gives replies still in flight time to land before the next test starts its own server and
     * screens.
     */
    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    /** zhangsan registers a signed document and comes to 发起流程. */
    private static InitProcessActivity startWorkflowScreen() {
        MainActivity main = OaUi.login("zhangsan");
        SigndocActivity sign = OaUi.open(main, "公文签收", SigndocActivity.class);
        OaUi.tapRow(sign, "关于报送森林防火工作情况的函");
        RegDocActivity reg = OaLogin.next(sign, RegDocActivity.class);
        OaUi.waitShown(reg, "宜林函〔2024〕7号");
        ((RadioButton) reg.findViewById(R.id.rb_docreg_banwen)).setChecked(true);
        reg.findViewById(R.id.btn_docreg_reg).performClick();
        InitProcessActivity start = OaLogin.next(reg, InitProcessActivity.class);
        OaUi.waitShown(start, "拟办", "领导批示", "承办");
        // the preselected step's parameters have come (拟办 goes to no unit) before another step is tapped
        assertTrue(Ui.waitFor(() -> start.findViewById(R.id.layout_doc_choseDp).getVisibility() == View.GONE, 10));
        return start;
    }

    @Test
    public void personAndDepartmentPickers() {
        InitProcessActivity start = startWorkflowScreen();
        start.findViewById(R.id.btn_regdoc_choseMan).performClick();
        // started() waits for the picker's intent, and the same intent is later needed to route
        // the result back.
        Intent pick = OaLogin.started(start);
        ChooseTransactorActivity persons = Ui.start(ChooseTransactorActivity.class, pick);
        OaUi.waitShown(persons, "办理人选择", "应急指挥科", "张三(办公室)");
        // Tapping a department row shows its people, and the back button returns to the department
        // level for the next pick.
        OaUi.tapRow(persons, "应急指挥科");
        OaUi.tapRow(persons, "赵六(指挥科)");
        OaUi.waitToast("赵六(指挥科)添加成功!");
        persons.findViewById(R.id.chooseman_btn_back).performClick();
        OaUi.tapRow(persons, "王五(局领导)");
        OaUi.waitToast("王五(局领导)添加成功!");
        // OK finishes the picker with its picks as the result, which back() delivers to the
        // workflow screen.
        persons.findViewById(R.id.chooseman_btn_ok).performClick();
        OaUi.back(persons, start, pick);
        OaUi.waitShown(start, "赵六(指挥科)", "王五(局领导)");

        // the step 承办 goes to units: the department picker
        OaUi.tapRow(start, "承办");
        // Choosing 承办 reveals the department section only after that step's settings arrive, hence
        // the wait.
        assertTrue(Ui.waitFor(() -> start.findViewById(R.id.layout_doc_choseDp).getVisibility() == View.VISIBLE, 10));
        start.findViewById(R.id.btn_regdoc_choseDep).performClick();
        Intent deps = OaLogin.started(start);
        ChooseEnterpriseActivity units = Ui.start(ChooseEnterpriseActivity.class, deps);
        OaUi.waitShown(units, "部门选择", "宜宾市翠屏区应急管理局");
        // A unit is added by its row's own image button, not by tapping the row.
        OaUi.tapInRow(units.getWindow().getDecorView(), "宜宾市翠屏区应急管理局", R.id.item_choose_enterprise_img);
        OaUi.waitToast("宜宾市翠屏区应急管理局添加成功!");
        units.findViewById(R.id.choose_enterprise_btn_ok).performClick();
        OaUi.back(units, start, deps);
        OaUi.waitShown(start, "宜宾市翠屏区应急管理局");
        start.findViewById(R.id.btn_submit).performClick();
        OaUi.waitToast("发起流程成功!");

        // the picked unit's staff received the document
        BacklogActivity todo = OaUi.open(OaUi.loginAgain("sunqi"), "待办事项", BacklogActivity.class);
        // The assignment is checked from the receiving side: a staff member of the picked unit
        // sees the document under step 承办.
        OaUi.waitShown(todo, "[承办]", "关于报送森林防火工作情况的函");
    }

    /** A person picked again after the level is loaded anew is refused, not listed twice. */
    @Test
    public void samePersonNotPickedTwice() {
        InitProcessActivity start = startWorkflowScreen();
        start.findViewById(R.id.btn_regdoc_choseMan).performClick();
        // Both picks are made in the person grid, looked up once here, because the second
        // drill-down loads the same level anew.
        ChooseTransactorActivity persons = Ui.start(ChooseTransactorActivity.class, OaLogin.started(start));
        View men = persons.findViewById(R.id.chooseman_gridview_man);
        OaUi.tapRow(persons, "应急指挥科");
        OaUi.tapRow(men, "赵六(指挥科)");
        OaUi.waitToast("赵六(指挥科)添加成功!");
        persons.findViewById(R.id.chooseman_btn_back).performClick();
        OaUi.tapRow(persons, "应急指挥科");
        OaUi.tapRow(men, "赵六(指挥科)");
        // A second pick of the same person is refused with a toast instead of adding a second
        // entry.
        OaUi.waitToast("该办理人已经添加!");
    }

    /** For 领导批示 the person picker is single-select: a second pick replaces the first. */
    @Test
    public void singleSelectPicker() {
        InitProcessActivity start = startWorkflowScreen();
        OaUi.tapRow(start, "领导批示");
        // its parameters have come when the step's SMS reminder is switched on
        assertTrue(Ui.waitFor(() -> ((ToggleButton) start.findViewById(R.id.togbtn_ismsg)).isChecked(), 10));
        start.findViewById(R.id.btn_regdoc_choseMan).performClick();
        Intent pick = OaLogin.started(start);
        // The default true means only an explicit false extra passes, so the picker was told to be
        // single-select.
        assertFalse(pick.getBooleanExtra("MultiSelect", true));
        ChooseTransactorActivity persons = Ui.start(ChooseTransactorActivity.class, pick);
        OaUi.tapRow(persons, "张三(办公室)");
        OaUi.tapRow(persons, "李四(办公室)");
        persons.findViewById(R.id.chooseman_btn_ok).performClick();
        OaUi.back(persons, start, pick);
        OaUi.waitShown(start, "李四(办公室)");
        // The first pick must be gone from the workflow screen, not merely joined by the second.
        assertFalse(Ui.texts(start).contains("张三(办公室)"));
    }

    /** Common opinions: listed, edited, added (not when empty) and deleted, each kept by the server. */
    @Test
    public void commonOpinions() {
        MainActivity main = OaUi.login("zhaoliu");
        // The opinion screen is started through its own static starter from the home screen, and
        // next() picks up that intent.
        ManagerOptionActivity.startActivityThis(main, "0");
        ManagerOptionActivity list = OaLogin.next(main, ManagerOptionActivity.class);
        OaUi.waitShown(list, "常用意见管理", "同意", "拟同意，请领导审批", "请按此办理");

        OaUi.tapInRow(list.getWindow().getDecorView(), "拟同意，请领导审批", R.id.tvChange);
        Intent edit = OaLogin.started(list);
        ChangeOrAddOptionActivity change = Ui.start(ChangeOrAddOptionActivity.class, edit);
        OaUi.waitShown(change, "修改常用意见");
        ((EditText) change.findViewById(R.id.etContent)).setText("拟同意，请王局长审批");
        change.findViewById(R.id.btConfirm).performClick();
        // The screen finishes asynchronously, so the test waits for it before passing the result
        // back.
        assertTrue(Ui.waitFor(change::isFinishing, 10));
        OaUi.back(change, list, edit);
        OaUi.waitShown(list, "拟同意，请王局长审批");

        list.findViewById(R.id.tvAdd).performClick();
        Intent add = OaLogin.started(list);
        ChangeOrAddOptionActivity adding = Ui.start(ChangeOrAddOptionActivity.class, add);
        OaUi.waitShown(adding, "新增常用意见");
        ((EditText) adding.findViewById(R.id.etContent)).setText("   ");
        adding.findViewById(R.id.btConfirm).performClick();
        assertTrue(Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修改内容不能为空"));
        // The dialog is closed so that it cannot be mistaken for a later one.
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) adding.findViewById(R.id.etContent)).setText("请指挥科牵头办理");
        adding.findViewById(R.id.btConfirm).performClick();
        assertTrue(Ui.waitFor(adding::isFinishing, 10));
        OaUi.back(adding, list, add);
        OaUi.waitShown(list, "请指挥科牵头办理");

        OaUi.tapInRow(list.getWindow().getDecorView(), "请按此办理", R.id.tvDelete);
        // Deleting works in place on the list, without opening another screen.
        assertTrue(Ui.waitFor(() -> !Ui.texts(list).contains("请按此办理"), 10));

        // a new visit shows what the server kept
        ManagerOptionActivity.startActivityThis(main, "0");
        // A fresh screen reloads from the server, so the edit, the addition and the deletion must
        // all have been stored.
        ManagerOptionActivity again = OaLogin.next(main, ManagerOptionActivity.class);
        OaUi.waitShown(again, "同意", "拟同意，请王局长审批", "请指挥科牵头办理");
        assertFalse(Ui.texts(again).contains("请按此办理"));
    }
}
