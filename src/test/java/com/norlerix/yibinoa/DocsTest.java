package com.norlerix.yibinoa;

import com.norlerix.yibinoa.activity.DocuManageDetailActivity;
import com.norlerix.yibinoa.activity.DocuManagementActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Document management, incoming and dispatched lists and their details. */
@RunWith(RobolectricTestRunner.class)
public class DocsTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void incomingAndDispatchedListsAndDetails() {
        MainActivity main = OaUi.login("lisi");
        DocuManagementActivity docs = OaUi.open(main, "公文管理", DocuManagementActivity.class);
        OaUi.waitShown(docs, "关于开展安全生产大检查的通知", "关于表彰2023年度应急管理工作先进单位的决定");

        OaUi.tapRow(docs, "关于开展安全生产大检查的通知");
        DocuManageDetailActivity in = OaLogin.next(docs, DocuManageDetailActivity.class);
        OaUi.waitShown(in, "收文信息", "收文时间", "2024-05-18 15:30:00", "来文单位", "宜宾市人民政府办公室",
                "来自宜宾市人民政府办公室的附件《安全生产大检查工作方案.txt》");

        OaUi.tapRow(docs, "关于表彰2023年度应急管理工作先进单位的决定");
        DocuManageDetailActivity out = OaLogin.next(docs, DocuManageDetailActivity.class);
        OaUi.waitShown(out, "关于表彰2023年度应急管理工作先进单位的决定", "决定", "加急");
    }

    /** 显示全部流程 and 打开正文 tapped while the detail is still on its way do not crash the screen. */
    @Test
    public void tapsBeforeTheDetailHasCome() {
        MainActivity main = OaUi.login("lisi");
        DocuManagementActivity docs = OaUi.open(main, "公文管理", DocuManagementActivity.class);
        OaUi.tapRow(docs, "关于开展安全生产大检查的通知");
        // only created: the main looper has not run, so no reply has been handled yet
        DocuManageDetailActivity in = Robolectric.buildActivity(DocuManageDetailActivity.class, OaLogin.started(docs)).create().get();
        in.findViewById(R.id.showAll).performClick();
        in.findViewById(R.id.basic_btn_open_file).performClick();
        OaUi.waitShown(in, "2024-05-18 15:30:00", "宜宾市人民政府办公室");
    }
}
