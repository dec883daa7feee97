/*
 * Covers delivering a draft from lisi's to-do detail. The deliver button starts DeliverActivity, a
 * unit is picked in ChooseEnterpriseActivity and carried back with OaUi.back, and submitting
 * reports success, finishes with RESULT_OK and closes the detail. Each started screen is built
 * with Ui.start from the intent OaLogin.started reads off the screen before it. The second test
 * sends a WPS save broadcast naming a file that is not on disk and checks that submit refuses.
 */
package com.norlerix.yibinoa;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.ChooseEnterpriseActivity;
import com.norlerix.yibinoa.activity.DeliverActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.TodoDetailActivity;
import com.norlerix.yibinoa.utils.CommonInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Draft delivery (稿件递送) from a draft under review to a chosen unit. */
@RunWith(RobolectricTestRunner.class)
public class DeliverTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    /**
     * Logs in as lisi, opens the draft and taps deliver; the returned detail has just started the
     * deliver screen's intent.
     */
    private static TodoDetailActivity draftDetail() {
        BacklogActivity todo = OaUi.open(OaUi.login("lisi"), "待办事项", BacklogActivity.class);
        OaUi.tapRow(todo, "2024年应急演练计划");
        TodoDetailActivity detail = OaLogin.next(todo, TodoDetailActivity.class);
        // The deliver button only becomes visible once the detail has loaded, so this waits for it
        // (limit 15).
        assertTrue("deliver button", Ui.waitFor(() -> detail.findViewById(R.id.btn_deliver).getVisibility() == View.VISIBLE, 15));
        detail.findViewById(R.id.btn_deliver).performClick();
        return detail;
    }

    @Test
    public void deliverDraftToUnit() {
        TodoDetailActivity detail = draftDetail();
        Intent deliverIntent = OaLogin.started(detail);
        DeliverActivity deliver = Ui.start(DeliverActivity.class, deliverIntent);

        ((RadioButton) deliver.findViewById(R.id.rbn_officePerson)).setChecked(true);
        OaUi.waitShown(deliver, "递送单位");
        deliver.findViewById(R.id.btn_chose_bumen).performClick();
        Intent pick = OaLogin.started(deliver);
        ChooseEnterpriseActivity units = Ui.start(ChooseEnterpriseActivity.class, pick);
        // The unit is ticked by tapping the image in its row, not the row itself.
        OaUi.tapInRow(units.getWindow().getDecorView(), "宜宾市消防救援支队", R.id.item_choose_enterprise_img);
        units.findViewById(R.id.choose_enterprise_btn_ok).performClick();
        // Carries the picked unit back to the deliver screen that started the picker.
        OaUi.back(units, deliver, pick);
        OaUi.waitShown(deliver, "宜宾市消防救援支队");

        deliver.findViewById(R.id.btn_submit).performClick();
        OaUi.waitToast("稿件递送成功!");
        // The deliver screen finishes on its own after success and reports RESULT_OK.
        assertTrue(Ui.waitFor(deliver::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(deliver).getResultCode());
        // Handing that result back to the detail makes the detail finish too.
        OaUi.back(deliver, detail, deliverIntent);
        assertTrue("the to-do detail closes", detail.isFinishing());

        // the unit (no clerk there: all its staff) got the draft
        BacklogActivity theirs = OaUi.open(OaUi.loginAgain("zhouba"), "待办事项", BacklogActivity.class);
        OaUi.waitShown(theirs, "[稿件递送]", "2024年应急演练计划");
    }

    /** WPS saved this draft's body, which is gone from disk since: the submit says so and the loading dialog closes. */
    @Test
    public void savedBodyGoneFromDisk() {
        Intent deliverIntent = OaLogin.started(draftDetail());
        DeliverActivity deliver = Ui.start(DeliverActivity.class, deliverIntent);
        // The item id from the "info" extra names the expected body file; no file is ever written
        // at that path.
        String id = ((CommonInfo) deliverIntent.getSerializableExtra("info")).getItemId();
        // The broadcast claims WPS saved the body at that path in the cache directory.
        deliver.sendBroadcast(new Intent("cn.wps.moffice.file.save").putExtra("SavePath", new File(deliver.getCacheDir(), id + ".docx").getPath()));
        // The loading dialog closing means the draft has loaded, so the submit below is not racing
        // the load.
        assertTrue("draft loaded", Ui.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15));
        deliver.findViewById(R.id.btn_submit).performClick();
        OaUi.waitToast("没有可提交文件");
        // The refusal also hides the loading dialog, leaving nothing on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
