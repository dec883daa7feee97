/*
 * Covers lisi's to-do list. It checks three seeded rows, each with title, urgency and bracketed
 * step. A keyword search narrows the list to one row, and an empty search restores all three. A
 * tap either shows a toast and starts nothing or starts the detail with the item's CommonInfo. The
 * paging test writes a seed with seventeen extra items to a temp file and points the oa.seed
 * property at it only for the login. It then checks that a first page of 15 and a second of 5 give
 * 20 distinct rows, after which the list shows its everything-loaded text.
 */
package com.norlerix.yibinoa;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.utils.CommonInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** To-do list: rows, search, opening, paging. */
@RunWith(RobolectricTestRunner.class)
public class TodoTest {

    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void todoListShowsSearchesAndOpensItems() {
        BacklogActivity todo = OaUi.open(OaLogin.login("lisi"), "待办事项", BacklogActivity.class);
        ListView list = (ListView) todo.findViewById(R.id.com_pullListView);
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 3, 20));
        String rows = OaUi.rows(list);
        assertTrue(rows, rows.contains("关于做好2024年汛期安全防范工作的通知\n加急\n[拟办]"));
        assertTrue(rows, rows.contains("关于申请购置应急物资的请示\n普通\n[请示审批]"));

        ((EditText) todo.findViewById(R.id.edit_list_content)).setText("演练");
        // The keyword set just above is sent when the search image is tapped, and only one row
        // matches it.
        todo.findViewById(R.id.img_list_search).performClick();
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 1, 20));
        assertTrue(OaUi.rows(list).contains("2024年应急演练计划"));

        ((EditText) todo.findViewById(R.id.edit_list_content)).setText("");
        // An empty keyword brings back all three rows.
        todo.findViewById(R.id.img_list_search).performClick();
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 3, 20));
        OaUi.tapRow(list, "关于申请购置应急物资的请示");
        // This item cannot be handled on the phone: the tap only raises a toast, and no activity
        // is started.
        assertEquals("请在电脑上处理此公文!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(todo).getNextStartedActivity());
        OaUi.tapRow(list, "汛期安全防范");
        // The other item opens its detail, and the started intent carries the row's CommonInfo
        // under the key Item.
        CommonInfo item = (CommonInfo) OaLogin.started(todo).getSerializableExtra("Item");
        assertEquals("P0002", item.getItemId());
    }

    @Test
    public void pagingLoadsTheNextPageAndStopsAfterTheLast() throws Exception {
        // The extra seed must be in place when login happens. The property is therefore set first
        // and cleared in finally, even if login throws, so later tests never see it.
        System.setProperty("oa.seed", seedWithTodos(17).getPath());
        MainActivity main;
        try {
            main = OaLogin.login("lisi");
        } finally {
            System.clearProperty("oa.seed");
        }
        BacklogActivity todo = OaUi.open(main, "待办事项", BacklogActivity.class);
        ListView list = (ListView) todo.findViewById(R.id.com_pullListView);
        // 3 seeded plus 17 added make 20 items, and the first page shows 15 of them without the
        // end text.
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 15, 20));
        assertFalse(Ui.texts(todo).contains("已加载全部"));

        OaUi.scrollToEnd(list);
        // Scrolling to the end loads the remaining 5, for 20 in all.
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 20, 20));
        OaUi.scrollToEnd(list);
        // A second scroll past the last page must load nothing more. The short wait gives any
        // extra load time to show, its result is ignored, and the exact count is checked next.
        Ui.waitFor(() -> OaUi.count(list) > 20, 2);
        assertEquals(20, OaUi.count(list));
        assertTrue(Ui.texts(todo).contains("已加载全部"));
        Set<String> ids = new HashSet<>();
        // Collecting item ids over the adapter's rows, skipping any row that is not a CommonInfo,
        // shows that the second page added new items instead of repeating the first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof CommonInfo) ids.add(((CommonInfo) row).getItemId());
        }
        assertEquals(20, ids.size());
    }

    /** The stand-in's seed with that many more to-do items of lisi, older than the seeded ones. */
    static File seedWithTodos(int n) throws Exception {
        JsonObject seed;
        // The seed resource is read from the test classpath as UTF-8 and parsed as one JSON
        // object. A missing resource gives a null stream, and building the reader then throws.
        try (InputStreamReader r = new InputStreamReader(TodoTest.class.getClassLoader().getResourceAsStream("server/oa/oa-seed.json"),
                StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(r).getAsJsonObject();
        }
        JsonArray pends = seed.getAsJsonArray("Pends");
        // Each added item gets the id PX1 to PXn and a title numbered the same way, with the same
        // user, document and step.
        for (int i = 1; i <= n; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("ID", "PX" + i);
            p.addProperty("User", "U1002");
            p.addProperty("Doc", "R1201");
            p.addProperty("Title", "请示事项" + i);
            p.addProperty("Step", "WFT0121");
            // The day counts back from 29: i = 1 gives 2024-04-29 and i = 17 gives 2024-04-13, so
            // a later i is older. The day stays valid only for n up to 29.
            p.addProperty("Created", String.format("2024-04-%02d 09:00:00", 30 - i));
            pends.add(p);
        }
        // The file is deleted when the JVM exits, and its path is what the caller puts in oa.seed.
        File f = File.createTempFile("oa-seed", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return f;
    }
}
