/*
 * Drives ChatAct as u1001 while ImTestSupport peers send and receive as other users. The static
 * helpers do five jobs: open a chat from a host activity and return the started ChatAct, type and
 * send a text, parse a message body as JSON, hand a picked result back to the chat, and return the
 * last visible row. The tests cover several paths. History comes back after local records are
 * deleted, and text flows both ways. An image keeps its spinner until the peer's receipt, and a
 * camera photo is sent. A file whose MD5 the server knows is not uploaded again. A background
 * message is notified and its notification opens the chat. A row's long-press menu copies and
 * deletes.
 */
package im.norlerix.com.imlib;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import im.norlerix.com.imlib.act.ChatAct;
import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.fragment.SessionFragment;
import im.norlerix.com.imlib.utils.IMTools;
import testsupport.Ui;

import static im.norlerix.com.imlib.ImTestSupport.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One-to-one chat (ChatAct, MessageListener): history, text both ways, image and receipt, file and its MD5, notification, delete/copy. */
@RunWith(RobolectricTestRunner.class)
public class ChatActTest {

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    /**
     * The assertion right after openChat needs its callback to have run by then, and the chat
     * screen is the activity the host started.
     */
    static ChatAct chatWith(String id, String name) throws Exception {
        String[] r = new String[1];
        Activity host = ImTestSupport.hostActivity();
        IMContext.getInstance().openChat(host, id, name, (ok, msg) -> r[0] = msg);
        assertEquals("success", r[0]);
        return ImTestSupport.openNext(host);
    }

    /**
     * Idles after clicking send so the send's UI work is done before the caller looks.
     */
    static void type(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_sms)).setText(text);
        chat.findViewById(R.id.send_sms).performClick();
        Ui.idle();
    }

    /**
     * Message bodies are JSON objects. The tests read fromId, fromName, msgType, base64code and
     * fileId from them.
     */
    static JsonObject json(Message m) {
        return new JsonParser().parse(m.getBody()).getAsJsonObject();
    }

    /** Taps the button, and the screen it started for a result hands this result back. */
    static void pick(Activity chat, int button, Intent result) {
        chat.findViewById(button).performClick();
        // The result is delivered for exactly the intent the click started, so the chat's result
        // handling sees its own request.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, result);
        Ui.idle();
    }

    static View lastRow(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.chat_recyclerView);
        // Rows are the RecyclerView's laid-out children, and the tests take the last one as the
        // newest message.
        return list.getChildAt(list.getChildCount() - 1);
    }

    @Test
    public void textGoesToThePeerAndTheReplyIsShownKeptAndLaterOnesStillArrive() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        try (ImTestSupport.Peer liu = ImTestSupport.peer("u1002")) {
            // the records deleted here come back from the server's history when the chat is pulled past its stored ones
            reply(liu, "明天上午交周报");
            // Waiting for an unread count makes sure the reply was stored before every record is
            // deleted.
            assertTrue(Ui.waitFor(() -> IMContext.getInstance().getNoReadCount(app()) > 0, 10));
            // With the local records gone, the reply can only reappear through the refresh that
            // follows.
            IMContext.getInstance().deleteAllIMRecord(app(), (ok, msg) -> { });
            ChatAct chat = chatWith("u1002", "刘芳");
            assertTrue(Ui.texts(chat).contains("刘芳"));
            ((SmartRefreshLayout) chat.findViewById(R.id.refreshLayout)).autoRefresh();
            assertTrue(Ui.waitFor(() -> Ui.texts(chat).contains("明天上午交周报"), 10));

            type(chat, "下午三点开会");
            // The peer's next message with the typed text must carry the sender's id and name and
            // msgType 1, the type used for text.
            JsonObject b = json(liu.next("下午三点开会", 10));
            assertEquals("u1001", b.get("fromId").getAsString());
            assertEquals("陈明", b.get("fromName").getAsString());
            assertEquals(1, b.get("msgType").getAsInt());
            reply(liu, "收到，准时参加");
            assertTrue(Ui.waitFor(() -> Ui.texts(chat).contains("收到，准时参加"), 10));

            // Opening the chat again shows what was kept, so both the sent and the received text
            // must appear.
            ChatAct again = chatWith("u1002", "刘芳");
            String shown = Ui.texts(again);
            assertTrue(shown, shown.contains("下午三点开会") && shown.contains("收到，准时参加"));
            // pulling past the stored messages asks the server for the history; the connection goes on working
            ((SmartRefreshLayout) again.findViewById(R.id.refreshLayout)).autoRefresh();
            Ui.idle();
            // A reply sent after the history request shows that messages still reach the open
            // screen.
            reply(liu, "会议室在三楼");
            assertTrue(Ui.waitFor(() -> Ui.texts(again).contains("会议室在三楼"), 10));
        }
    }

    /**
     * Sends from u1002 to u1001, using one random id as both the stanza id and the id inside the
     * body.
     */
    private static void reply(ImTestSupport.Peer liu, String text) throws Exception {
        String id = UUID.randomUUID().toString();
        liu.send(Message.Type.chat, id, "u1001", ImTestSupport.body("u1002", "刘芳", "u1001", 1, id, 1, text));
    }

    @Test
    public void anImageStaysSendingUntilThePeersReceiptMarksItSent() throws Exception {
        // Storage, camera and audio permissions are granted first, so no permission request stops
        // the picker.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ImTestSupport.login("u1001", "陈明");
        ChatAct chat = chatWith("u1002", "刘芳");
        File png = new File(app().getCacheDir(), "photo" + System.nanoTime() + ".png");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xff3366cc);
        // One pixel taken from the clock makes this run's file bytes differ from earlier runs.
        bmp.setPixel(1, 1, (int) System.nanoTime() | 0xff000000);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (ImTestSupport.Peer liu = ImTestSupport.peer("u1002")) {
            pick(chat, R.id.tv_image, new Intent().setData(Uri.fromFile(png)));
            Message m = liu.next(png.getName(), 15);
            JsonObject b = json(m);
            assertEquals(2, b.get("msgType").getAsInt());
            assertFalse(b.get("base64code").getAsString().isEmpty());
            // fileId is a URL, and downloading it must return exactly the bytes written to the
            // PNG.
            try (InputStream in = new URL(b.get("fileId").getAsString()).openStream()) {
                assertArrayEquals(Files.readAllBytes(png.toPath()), readAll(in));
            }
            Ui.idle();
            View spinner = lastRow(chat).findViewById(R.id.progress_load_to);
            // Until the peer's receipt arrives, the newest row keeps its sending spinner visible.
            assertEquals(View.VISIBLE, spinner.getVisibility());

            // The receipt names the sent message's stanza id, and it must hide that row's spinner.
            liu.receipt(m.getStanzaId());
            assertTrue(Ui.waitFor(() -> lastRow(chat).findViewById(R.id.progress_load_to).getVisibility() == View.GONE, 10));
        }
        // The session list previews the chat with an image label instead of text.
        assertTrue(Ui.texts(ImTestSupport.host(SessionFragment.getInstance(null)).getView()).contains("[图片]"));
    }

    @Test
    public void aPhotoFromTheCameraIsSent() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        // Registers a camera activity for the capture intent so the click has one to start.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ImTestSupport.login("u1001", "陈明");
        ChatAct chat = chatWith("u1002", "刘芳");
        try (ImTestSupport.Peer liu = ImTestSupport.peer("u1002")) {
            chat.findViewById(R.id.tv_camera).performClick();
            Intent shot = shadowOf(chat).getNextStartedActivity();
            // The chat names its target file in EXTRA_OUTPUT, and the test writes a JPEG with that
            // name under the public image path, as the camera would.
            String name = ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
            Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(IMTools.getPublicImgPath() + name)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // the camera wrote the photo to the given file and answers with an intent that has no "path"
            shadowOf(chat).receiveResult(shot, Activity.RESULT_OK, new Intent());
            // The chat reads the photo from the file it named and sends it with the same msgType
            // as a picked image.
            assertEquals(2, json(liu.next(name, 15)).get("msgType").getAsInt());
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void aFileTheServerAlreadyHasIsNotUploadedAgain() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        ChatAct chat = chatWith("u1002", "刘芳");
        File doc = new File(app().getCacheDir(), "会议纪要.txt");
        // The content includes the clock, so the first send cannot match a file uploaded in an
        // earlier run.
        Files.write(doc.toPath(), ("信息化工作会议纪要 " + System.nanoTime()).getBytes("UTF-8"));
        try (ImTestSupport.Peer liu = ImTestSupport.peer("u1002")) {
            ImTestSupport.calls.clear();
            // The file picker's result carries the file path in the extra path, not as data.
            pick(chat, R.id.tv_pic, new Intent().putExtra("path", doc.getPath()));
            JsonObject first = json(liu.next("会议纪要.txt", 15));
            assertEquals(6, first.get("msgType").getAsInt());
            // The first send looks the file up by MD5, finds no match, and uploads it.
            assertTrue(ImTestSupport.calls.toString(), ImTestSupport.calls.contains("/querybymd5") && ImTestSupport.calls.contains("/uploadfile"));

            ImTestSupport.calls.clear();
            // The same content is sent again: the MD5 lookup finds it, the message reuses the
            // first fileId, and no upload call is made.
            pick(chat, R.id.tv_pic, new Intent().putExtra("path", doc.getPath()));
            JsonObject second = json(liu.next("会议纪要.txt", 15));
            assertEquals(first.get("fileId").getAsString(), second.get("fileId").getAsString());
            assertTrue(ImTestSupport.calls.contains("/querybymd5"));
            assertFalse(ImTestSupport.calls.toString(), ImTestSupport.calls.contains("/uploadfile"));
        }
    }

    @Test
    public void aMessageWhileInTheBackgroundIsNotifiedAndOpensItsChat() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        // The app's process is reported as cached, so the app counts as being in the background,
        // the case in which a message is notified.
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(p));
        try (ImTestSupport.Peer wang = ImTestSupport.peer("u1003")) {
            String id = UUID.randomUUID().toString();
            wang.send(Message.Type.chat, id, "u1001", ImTestSupport.body("u1003", "王强", "u1001", 1, id, 1, "机房巡检已完成"));
            NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(Ui.waitFor(() -> shadowOf(nm).getNotification(144) != null, 10));
        }
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(144);
        // The notification text is the sender's name and the message joined by a colon.
        assertEquals("王强:机房巡检已完成", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Opens the notification's saved content intent, as a tap on it would, and expects that
        // sender's chat with the message.
        Activity chat = ImTestSupport.open(shadowOf(n.contentIntent).getSavedIntent());
        String shown = Ui.texts(chat);
        assertTrue(shown, shown.contains("王强") && shown.contains("机房巡检已完成"));
    }

    @Test
    public void copyThenDeleteTheLastMessageLeavesThisChatsPreviousOneOnTheList() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        ChatAct chat = chatWith("u1004", "赵丽");
        // Two texts go to u1004, so deleting the last one must leave the first as this chat's
        // preview.
        type(chat, "请把报表发我");
        type(chat, "今天下班前");
        try (ImTestSupport.Peer sun = ImTestSupport.peer("u2001")) {
            String id = UUID.randomUUID().toString();
            // A message from another user adds a second session, whose preview must be unaffected
            // by the delete.
            sun.send(Message.Type.chat, id, "u1001", ImTestSupport.body("u2001", "孙浩", "u1001", 1, id, 1, "网络已恢复"));
            assertTrue(Ui.waitFor(() -> IMContext.getInstance().getNoReadCount(app()) > 0, 10));
        }

        lastRow(chat).findViewById(R.id.chatto_content).performLongClick();
        Ui.idle();
        // Menu item 2 copies the row's text to the clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Ui.idle();
        assertEquals("今天下班前", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        lastRow(chat).findViewById(R.id.chatto_content).performLongClick();
        Ui.idle();
        // Menu item 0 removes the message from the chat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Ui.idle();
        assertFalse(Ui.texts(chat).contains("今天下班前"));

        SessionFragment sessions = ImTestSupport.host(SessionFragment.getInstance(null));
        String list = Ui.texts(sessions.getView());
        // After the delete, the session list previews the earlier text for 赵丽 and still shows 孙浩's
        // message.
        assertTrue(list, list.contains("赵丽\n") && list.contains("请把报表发我") && list.contains("孙浩") && list.contains("网络已恢复"));
        assertFalse(list, list.contains("今天下班前"));
    }
}
