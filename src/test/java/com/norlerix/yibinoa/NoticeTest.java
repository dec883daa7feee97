/*
 * Checks the notices screen end to end: a seeded user opens 通知公告 from the home grid, finds three
 * notices and opens the 端午节 one in NoticeDetailActivity. The shadow WebView only records the URL
 * it was told to load, so the test fetches that page itself and hands the page's first link to the
 * app's download listener, as a WebView would. The test passes when the 下载成功 toast shows and the
 * saved file begins with the expected CSV header.
 */
package com.norlerix.yibinoa;

import android.webkit.WebView;
import android.widget.ListView;

import com.norlerix.comm.util.FileUtil;
import com.norlerix.yibinoa.activity.NoticeActivity;
import com.norlerix.yibinoa.activity.NoticeDetailActivity;
import com.norlerix.yibinoa.activity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices list and detail page, with a download from the page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void noticeListOpensThePageAndItsAttachmentDownloads() throws Exception {
        NoticeActivity notices = OaUi.open(OaLogin.login("zhouba"), "通知公告", NoticeActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.notice_listview);
        // count() leaves out header and footer rows, so this waits for exactly three notices from
        // the server.
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 3, 20));
        assertTrue(OaUi.rows(list).startsWith("关于2024年端午节放假安排的通知\n2024-05-15 09:00:00\n|"));
        OaUi.tapRow(list, "端午节放假安排");
        NoticeDetailActivity detail = OaLogin.next(notices, NoticeDetailActivity.class);
        assertEquals("通知详情", OaUi.text(detail, R.id.top_text));
        WebView web = (WebView) detail.findViewById(R.id.webview);
        assertTrue(Ui.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 20));
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        String html;
        // The \A delimiter matches only at the start of the input, so next() returns the whole
        // page as one token.
        try (InputStream in = page.openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            html = s.next();
        }
        assertTrue(html.contains("端午节放假时间为6月10日"));

        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // Resolving against the page URL turns a relative href into the absolute address the
        // download listener needs.
        String file = new URL(page, link.group(1)).toString();
        shadowOf(web).getDownloadListener().onDownloadStart(file, "", "attachment", "text/csv", 0);
        assertTrue(Ui.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 20));
        // The app stores the download under its file folder, named by the URL's last path segment.
        File saved = new File(FileUtil.SDPATH + "YBdownload/File/" + file.substring(file.lastIndexOf('/') + 1));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("日期,值班领导,值班人员"));
    }
}
