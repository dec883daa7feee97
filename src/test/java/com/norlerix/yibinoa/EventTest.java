package com.norlerix.yibinoa;

import android.content.Intent;

import com.norlerix.comm.util.ACache;
import com.norlerix.comm.util.FileUtil;
import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.TodoDetailActivity;
import com.norlerix.yibinoa.utils.CommonInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Emergency events (BCode WFB0084/WFB0085) in the to-do detail. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    /** The duty officer opens the fire event, reads it, opens its report and uploads an edited one. */
    @Test
    public void eventDetailsOpenAndUploadReport() throws Exception {
        MainActivity main = OaUi.login("zhaoliu");
        BacklogActivity todo = OaUi.open(main, "待办事项", BacklogActivity.class);
        OaUi.tapRow(todo, "翠屏区某化工厂火灾事故");
        // The intent is kept so the same item can be started again later.
        Intent item = OaLogin.started(todo);
        TodoDetailActivity detail = Ui.start(TodoDetailActivity.class, item);
        // The event fields: title label, place, casualty counts, severity, type and estimated
        // loss.
        OaUi.waitShown(detail, "事件标题", "翠屏区李庄镇工业园区", "受伤:2人,死亡:0人,失踪:0人,被困:1人", "较大", "火灾事故", "约50万元");

        // Opening the report downloads it and then starts a view intent for the file, typed
        // text/plain.
        detail.findViewById(R.id.basic_btn_open_file).performClick();
        OaUi.waitToast("下载完成!");
        Intent view = OaLogin.started(detail);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The saved path is relative, so it is joined to FileUtil.SDPATH.
        File report = new File(FileUtil.SDPATH + ACache.get(detail).getAsString("filePath"));
        assertEquals("现场明火已扑灭，正在开展清理和调查工作。", new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));

        // Rewriting the file on disk is what makes the upload send the edited text.
        Files.write(report.toPath(), "火灾已扑灭，1人受伤送医。".getBytes(StandardCharsets.UTF_8));
        detail.findViewById(R.id.basic_btn_upload_file).performClick();
        OaUi.waitToast("文件上传成功");

        // the event now hands out the uploaded report
        ShadowToast.reset();
        // A fresh detail for the same item downloads again from the event service.
        TodoDetailActivity again = Ui.start(TodoDetailActivity.class, item);
        OaUi.waitShown(again, "翠屏区李庄镇工业园区");
        again.findViewById(R.id.basic_btn_open_file).performClick();
        OaUi.waitToast("下载完成!");
        File second = new File(FileUtil.SDPATH + ACache.get(again).getAsString("filePath"));
        assertEquals("火灾已扑灭，1人受伤送医。", new String(Files.readAllBytes(second.toPath()), StandardCharsets.UTF_8));
    }

    /** A report no longer on the device is not sent: nothing to upload is said and its path is kept. */
    @Test
    public void missingReportIsNotUploaded() {
        TodoDetailActivity detail = OaUi.openTodo(OaUi.login("zhaoliu"), "翠屏区某化工厂火灾事故");
        OaUi.waitShown(detail, "翠屏区李庄镇工业园区");
        detail.findViewById(R.id.basic_btn_open_file).performClick();
        OaUi.waitToast("下载完成!");
        String path = ACache.get(detail).getAsString("filePath");
        // delete returning true shows the file was really there before.
        assertTrue(new File(FileUtil.SDPATH + path).delete());
        detail.findViewById(R.id.basic_btn_upload_file).performClick();
        OaUi.waitToast("没有文件需要上传！");
        // The cached path stays unchanged after the refused upload.
        assertEquals(path, ACache.get(detail).getAsString("filePath"));
    }

    /** An event the event service does not know (its result is 0, not an object) leaves the screen up. */
    @Test
    public void unknownEventKeepsTheScreen() {
        BacklogActivity todo = OaUi.open(OaUi.login("zhaoliu"), "待办事项", BacklogActivity.class);
        OaUi.tapRow(todo, "翠屏区某化工厂火灾事故");
        Intent item = OaLogin.started(todo);
        // The record id on the Item extra is changed to one the service does not know, then put
        // back before starting.
        CommonInfo info = (CommonInfo) item.getSerializableExtra("Item");
        info.setAppRecordID("E0000");
        TodoDetailActivity detail = Ui.start(TodoDetailActivity.class, item.putExtra("Item", info));
        // With no event object, the follow-up title label is what shows.
        OaUi.waitShown(detail, "续报标题");
        // Letting the replies arrive first means any late close would already have happened before
        // the check.
        OaLogin.letRepliesLand();
        assertFalse(detail.isFinishing());
    }

    /** A follow-up report (iseventorxb ≠ 1) is labelled as such and filled from eventxbdetail. */
    @Test
    public void followUpReport() {
        MainActivity main = OaUi.login("wangwu");
        BacklogActivity todo = OaUi.open(main, "待办事项", BacklogActivity.class);
        OaUi.tapRow(todo, "关于翠屏区化工厂火灾事故的续报");
        TodoDetailActivity detail = OaLogin.next(todo, TodoDetailActivity.class);
        OaUi.waitShown(detail, "续报标题", "受伤:3人,死亡:0人,失踪:0人,被困:0人", "市消防支队、区应急局、区卫健局");
        // A follow-up report never shows the event title label.
        assertFalse(Ui.texts(detail).contains("事件标题"));
    }
}
