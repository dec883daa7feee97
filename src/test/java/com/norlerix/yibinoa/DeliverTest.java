package com.norlerix.yibinoa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.ChooseEnterpriseActivity;
import com.norlerix.yibinoa.activity.DeliverActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.TodoDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Draft delivery (稿件递送) from a draft under review to a chosen unit. */
@RunWith(RobolectricTestRunner.class)
public class DeliverTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void deliverDraftToUnit() {
        MainActivity main = OaUi.login("lisi");
        BacklogActivity todo = OaUi.open(main, "待办事项", BacklogActivity.class);
        OaUi.tapRow(todo, "2024年应急演练计划");
        TodoDetailActivity detail = OaLogin.next(todo, TodoDetailActivity.class);
        assertTrue("deliver button", Ui.waitFor(() -> detail.findViewById(R.id.btn_deliver).getVisibility() == View.VISIBLE, 15));
        detail.findViewById(R.id.btn_deliver).performClick();
        Intent deliverIntent = OaLogin.started(detail);
        DeliverActivity deliver = Ui.start(DeliverActivity.class, deliverIntent);

        ((RadioButton) deliver.findViewById(R.id.rbn_officePerson)).setChecked(true);
        OaUi.waitShown(deliver, "递送单位");
        deliver.findViewById(R.id.btn_chose_bumen).performClick();
        Intent pick = OaLogin.started(deliver);
        ChooseEnterpriseActivity units = Ui.start(ChooseEnterpriseActivity.class, pick);
        OaUi.tapInRow(units.getWindow().getDecorView(), "宜宾市消防救援支队", R.id.item_choose_enterprise_img);
        units.findViewById(R.id.choose_enterprise_btn_ok).performClick();
        OaUi.back(units, deliver, pick);
        OaUi.waitShown(deliver, "宜宾市消防救援支队");

        deliver.findViewById(R.id.btn_submit).performClick();
        OaUi.waitToast("稿件递送成功!");
        assertTrue(Ui.waitFor(deliver::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(deliver).getResultCode());
        OaUi.back(deliver, detail, deliverIntent);
        assertTrue("the to-do detail closes", detail.isFinishing());

        // the unit (no clerk there: all its staff) got the draft
        BacklogActivity theirs = OaUi.open(OaUi.loginAgain("zhouba"), "待办事项", BacklogActivity.class);
        OaUi.waitShown(theirs, "[稿件递送]", "2024年应急演练计划");
    }
}
