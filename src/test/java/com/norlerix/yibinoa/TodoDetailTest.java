/*
 * Checks the to-do detail screen for two users. wangwu's item shows its receipt fields, its
 * attachment line, and its process and reader trails, with no deliver button. lisi's item offers
 * deliver, which starts DeliverActivity carrying the item's CommonInfo.
 */
package com.norlerix.yibinoa;

import android.content.Intent;

import com.norlerix.yibinoa.activity.DeliverActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.TodoDetailActivity;
import com.norlerix.yibinoa.utils.CommonInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** To-do detail: document details, attachments, process and reader trails, deliver. */
@RunWith(RobolectricTestRunner.class)
public class TodoDetailTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void detailShowsDocumentAttachmentsAndTrails() {
        TodoDetailActivity detail = OaUi.openTodo(OaLogin.login("wangwu"), "关于开展安全生产大检查的通知");
        // Waiting for the attachment line first lets the detail load before the rest of its text
        // is read in one go.
        assertTrue(Ui.waitFor(() -> Ui.texts(detail).contains("来自宜宾市人民政府办公室的附件《安全生产大检查工作方案.txt》"), 20));
        String texts = Ui.texts(detail);
        // Each label is followed by its value, with newlines between them. The collected text
        // doubles as the failure message.
        assertTrue(texts, texts.contains("待办事项详情\n") && texts.contains("收文信息\n"));
        assertTrue(texts, texts.contains("收文时间\n2024-05-18 15:30:00\n") && texts.contains("来文单位\n宜宾市人民政府办公室\n"));
        // The reader list fills separately, so it gets its own wait.
        assertTrue(Ui.waitFor(() -> Ui.texts(detail.findViewById(R.id.reader_listview)).contains("赵六"), 20));
        String process = Ui.texts(detail.findViewById(R.id.process_listview));
        assertTrue(process, process.contains("张三") && process.contains("[已办理]") && process.contains("拟请王局长批示，由指挥科承办。"));
        assertTrue(Ui.texts(detail.findViewById(R.id.reader_listview)).contains("[未阅读]"));
        // This item's step keeps the deliver button hidden, the opposite of the second test.
        assertFalse(detail.findViewById(R.id.btn_deliver).isShown());
    }

    @Test
    public void deliverIsOfferedOnlyWhereTheStepAllowsDrafts() {
        TodoDetailActivity detail = OaUi.openTodo(OaLogin.login("lisi"), "2024年应急演练计划");
        assertTrue(Ui.waitFor(() -> detail.findViewById(R.id.btn_deliver).isShown(), 20));
        detail.findViewById(R.id.btn_deliver).performClick();
        Intent deliver = OaLogin.started(detail);
        assertEquals(DeliverActivity.class.getName(), deliver.getComponent().getClassName());
        // The started intent carries the item under the key info, and its record id identifies the
        // opened to-do.
        assertEquals("D4001", ((CommonInfo) deliver.getSerializableExtra("info")).getAppRecordID());
    }
}
