package com.norlerix.yibinoa;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.norlerix.yibinoa.activity.ChooseTransactorActivity;
import com.norlerix.yibinoa.activity.DataChangeActivity;
import com.norlerix.yibinoa.activity.DataForwardActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.MyDataReceiveListActivity;
import com.norlerix.yibinoa.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Data exchange: not received, received and sent lists, the password-gated download, forward, delete, who downloaded. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    private static DataChangeActivity exchange(MainActivity main) {
        return OaUi.open(main, "资料交换", DataChangeActivity.class);
    }

    private static Dialog passwordDialog(DataChangeActivity x, String title, String password) {
        OaUi.tapInRow(x.getWindow().getDecorView(), title, R.id.btn_download);
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertTrue(pwd.isShowing());
        ((EditText) pwd.findViewById(R.id.edit_password)).setText(password);
        pwd.findViewById(R.id.btn_confirm).performClick();
        Ui.idle();
        return pwd;
    }

    /** A password-protected item with two files: the right password, a file picked and downloaded, and the item is received; there the same steps and 查看 open the file. */
    @Test
    public void passwordDownloadMovesItemToReceived() {
        DataChangeActivity x = exchange(OaUi.login("lisi"));
        OaUi.waitShown(x, "消防演练资料", "周八", "应急物资储备统计表");
        passwordDialog(x, "消防演练资料", "8888");
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.file_listView) != null, 10));
        View files = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        OaUi.tapInRow(files, "消防演练方案.txt", R.id.btn_download);
        OaUi.waitToast("下载完成!");

        DataChangeActivity again = exchange(OaUi.loginAgain("lisi"));
        assertNotNull("received row", OaUi.row(again.getWindow().getDecorView(), "消防演练资料").findViewById(R.id.btn_look));

        // 已接收: the password leads to the file list again, and 查看 opens the file just downloaded
        ShadowToast.reset();
        passwordDialog(again, "消防演练资料", "8888");
        assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.file_listView) != null, 10));
        OaUi.tapInRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "消防演练人员名单.csv", R.id.btn_download);
        OaUi.waitToast("下载完成!");
        OaUi.tapInRow(again.getWindow().getDecorView(), "消防演练资料", R.id.btn_look);
        assertTrue(OaLogin.started(again).getData().getPath().endsWith("消防演练人员名单.csv"));
    }

    /** A wrong file password is refused on the spot: nothing is downloaded and the item stays not received. */
    @Test
    public void wrongFilePassword() {
        DataChangeActivity x = exchange(OaUi.login("zhaoliu"));
        Dialog pwd = passwordDialog(x, "消防演练资料", "1234");
        OaUi.waitToast("输入密码与登录密码不一致，请重新输入!");
        assertTrue(pwd.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() == pwd);

        DataChangeActivity again = exchange(OaUi.loginAgain("zhaoliu"));
        assertNotNull("still not received", OaUi.row(again.getWindow().getDecorView(), "消防演练资料").findViewById(R.id.btn_invisible));
    }

    /** lisi forwards 应急物资储备统计表 and picks 赵六 from his own unit. */
    private static DataForwardActivity forwardToZhaoliu() {
        DataChangeActivity x = exchange(OaUi.login("lisi"));
        OaUi.tapInRow(x.getWindow().getDecorView(), "应急物资储备统计表", R.id.btn_forward);
        DataForwardActivity fwd = OaLogin.next(x, DataForwardActivity.class);
        OaUi.waitShown(fwd, "[转发]应急物资储备统计表");
        fwd.findViewById(R.id.btn_chose_person_1).performClick();
        Intent pick = OaLogin.started(fwd);
        ChooseTransactorActivity persons = Ui.start(ChooseTransactorActivity.class, pick);
        OaUi.tapRow(persons, "赵六(指挥科)");
        persons.findViewById(R.id.chooseman_btn_ok).performClick();
        OaUi.back(persons, fwd, pick);
        return fwd;
    }

    /** A received item forwarded to a colleague reaches them as a new not-received item. */
    @Test
    public void forward() {
        DataForwardActivity fwd = forwardToZhaoliu();
        OaUi.waitShown(fwd, "赵六(指挥科)");
        fwd.findViewById(R.id.btn_forward).performClick();
        OaUi.waitToast("资料转发成功");
        assertTrue(fwd.isFinishing());

        DataChangeActivity theirs = exchange(OaUi.loginAgain("zhaoliu"));
        OaUi.waitShown(theirs, "[转发]应急物资储备统计表", "李四");
    }

    /** A pick cancelled for the other unit's list leaves the own unit's pick to be forwarded. */
    @Test
    public void cancelledPickKeepsTheOtherList() {
        DataForwardActivity fwd = forwardToZhaoliu();
        Spinner unit = fwd.findViewById(R.id.spinner);
        unit.setSelection(1);
        fwd.findViewById(R.id.btn_chose_person_2).performClick();
        Intent other = OaLogin.started(fwd);
        ChooseTransactorActivity cancelled = Ui.start(ChooseTransactorActivity.class, other);
        cancelled.findViewById(R.id.chooseman_btn_cancle).performClick();
        OaUi.back(cancelled, fwd, other);
        unit.setSelection(0);
        fwd.findViewById(R.id.btn_forward).performClick();
        OaUi.waitToast("资料转发成功");
    }

    /** The sender sees who downloaded an item, then deletes it from the sent list. */
    @Test
    public void sentWhoDownloadedAndDelete() {
        DataChangeActivity x = exchange(OaUi.login("zhangsan"));
        OaUi.tapInRow(x.getWindow().getDecorView(), "二季度会议材料", R.id.btn_look);
        MyDataReceiveListActivity who = OaLogin.next(x, MyDataReceiveListActivity.class);
        OaUi.waitShown(who, "接收人：孙七", "下载次数：2", "首次下载时间：2024-05-20 09:00:00", "接收人：周八", "下载次数：0");

        OaUi.tapInRow(x.getWindow().getDecorView(), "二季度会议材料", R.id.btn_delete);
        OaUi.waitToast("删除成功！");
        assertTrue(Ui.waitFor(() -> !Ui.texts(x).contains("二季度会议材料"), 10));
        DataChangeActivity again = exchange(OaUi.loginAgain("zhangsan"));
        OaUi.waitShown(again, "应急物资储备统计表");
        assertFalse(Ui.texts(again).contains("二季度会议材料"));
    }
}
