/*
 * Drives the signing flow through the UI as zhangsan. One row opens an unsigned document's detail,
 * and another opens registration. There, registering before a receipt type is checked only raises
 * a toast, and checking one moves on to starting the workflow. Submitting returns to MainActivity,
 * and logging in as lisi then shows the document on the to-do list under the next step.
 */
package com.norlerix.yibinoa;

import android.widget.RadioButton;

import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.InitProcessActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.RegDocActivity;
import com.norlerix.yibinoa.activity.SigndocActivity;
import com.norlerix.yibinoa.activity.UnSignedDocActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Signing documents: the unsigned list and detail, the signed list, registration and the workflow start. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void unsignedDetailThenRegisterAndStartWorkflow() {
        MainActivity main = OaUi.login("zhangsan");
        SigndocActivity sign = OaUi.open(main, "公文签收", SigndocActivity.class);
        OaUi.tapRow(sign, "关于调整市防汛抗旱指挥部成员的通知");
        UnSignedDocActivity unsigned = OaLogin.next(sign, UnSignedDocActivity.class);
        OaUi.waitShown(unsigned, "关于调整市防汛抗旱指挥部成员的通知", "通知", "特急", "宜宾市人民政府");

        // Tapping a second row on the same list opens a different screen than the first,
        // RegDocActivity instead of UnSignedDocActivity.
        OaUi.tapRow(sign, "关于报送森林防火工作情况的函");
        RegDocActivity reg = OaLogin.next(sign, RegDocActivity.class);
        OaUi.waitShown(reg, "关于报送森林防火工作情况的函", "宜宾市林业和竹业局", "宜林函〔2024〕7号");
        // No receipt-type radio button is checked yet, so this click must stop at a toast and
        // start nothing.
        reg.findViewById(R.id.btn_docreg_reg).performClick();
        OaUi.waitToast("请勾选收文类型");
        ((RadioButton) reg.findViewById(R.id.rb_docreg_banwen)).setChecked(true);
        reg.findViewById(R.id.btn_docreg_reg).performClick();
        InitProcessActivity start = OaLogin.next(reg, InitProcessActivity.class);
        OaUi.waitShown(start, "发起流程", "拟办", "领导批示");
        start.findViewById(R.id.btn_submit).performClick();
        OaUi.waitToast("发起流程成功!");
        // After a successful start, the intent the start screen launches leads back to
        // MainActivity.
        assertEquals(MainActivity.class.getName(), OaLogin.started(start).getComponent().getClassName());

        // the office head (the next step's handler) now has the document to do
        BacklogActivity todo = OaUi.open(OaUi.loginAgain("lisi"), "待办事项", BacklogActivity.class);
        // The bracketed step name on the new to-do row shows which step the started workflow
        // reached.
        OaUi.waitShown(todo, "[拟办]", "关于报送森林防火工作情况的函");
    }
}
