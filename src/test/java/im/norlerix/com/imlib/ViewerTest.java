/*
 * Robolectric tests that log in as u1001 through ImTestSupport and check what the library shows
 * and stores. They cover three things: uploaded files coming back as picture and video messages
 * from a peer connection, the document picker returning a chosen office file, and IMContext
 * answering data queries. upload and sendFile build the inbound file messages. tapped clicks a
 * chat bubble and returns the intent the chat screen started, which the test then opens itself.
 * Results are polled with Ui.waitFor, which runs the main looper between checks.
 */
package im.norlerix.com.imlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Map;

import im.norlerix.com.imlib.act.ChatAct;
import im.norlerix.com.imlib.act.ContactDetailAct;
import im.norlerix.com.imlib.act.ImgPageAct;
import im.norlerix.com.imlib.act.OfficeFileAct;
import im.norlerix.com.imlib.act.VideoPlayerAct;
import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.bean.Resp.RespFileData;
import im.norlerix.com.imlib.bean.req.ReqUploadFile;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.inteface.ModelListener;
import im.norlerix.com.imlib.model.FileModel;
import im.norlerix.com.imlib.utils.IMTools;
import testsupport.Ui;

import static im.norlerix.com.imlib.ImTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewers, document picker and the IMContext data calls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ViewerTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so the next test's login starts without a session
        // left open.
        ImTestSupport.logout();
    }

    /**
     * Creates any missing parent folders and then writes size zero bytes, replacing an existing
     * file; later checks compare downloaded lengths with these sizes, e.g. 6000 for photo.jpg.
     */
    private static File file(File dir, String name, int size) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /** The file's address on the server after the library uploaded it. */
    private static String upload(File f) {
        // A one-element array lets the anonymous listener hand back the address; it stays null
        // until a callback fires, and that is what the wait below polls.
        String[] url = new String[1];
        Map<String, File> files = Collections.singletonMap("file", f);
        FileModel.uploadFile(new ReqUploadFile("u1001", "", "u1002", "1"), files, new ModelListener<RespFileData>() {
            @Override
            public void onSuccess(RespFileData data) {
                url[0] = data.getResults().getFileUrl();
            }

            @Override
            public void onFail(String msg) {
                // Stored with a prefix so the startsWith check below fails and shows the message
                // instead of timing out.
                url[0] = "failed: " + msg;
            }

            // Leaves the slot null, so this case ends as a failed wait after 10 seconds.
            @Override
            public void onBackLogin() {
            }
        });
        assertTrue(Ui.waitFor(() -> url[0] != null, 10));
        assertTrue(url[0], url[0].startsWith("http"));
        return url[0];
    }

    /** What a sending client sends for a picture or a small video: a thumbnail inline, the file's address, its name. */
    private static void sendFile(ImTestSupport.Peer peer, String msgId, int msgType, String name, String url) throws Exception {
        // Starts from the JSON body that ImTestSupport.body builds and adds fileId, set to the
        // uploaded address, and base64code, 100 zero bytes in Base64 without line breaks; the
        // tests pass 2 as msgType for the picture and 5 for the video.
        JsonObject body = new JsonParser().parse(ImTestSupport.body("u1002", "刘芳", "u1001", 1, msgId, msgType, name)).getAsJsonObject();
        body.addProperty("fileId", url);
        body.addProperty("base64code", Base64.encodeToString(new byte[100], Base64.NO_WRAP));
        peer.send(Message.Type.chat, msgId, "u1001", body.toString());
    }

    private static Intent tapped(ChatAct chat, int bubble, Class<?> screen) {
        // The bubble can only be found once the message has arrived and been drawn, so it is
        // looked up again after the wait.
        assertTrue(Ui.waitFor(() -> ImUi.visible(chat.getWindow().getDecorView(), bubble) != null, 10));
        ImUi.visible(chat.getWindow().getDecorView(), bubble).performClick();
        return ImUi.started(chat, screen);
    }

    /** A received picture opens at full size and a received small video plays, both fetched from the server. */
    @Test
    public void receivedPictureAndVideoOpenFromTheServer() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        String picture = upload(file(app().getCacheDir(), "photo.jpg", 6000));
        String video = upload(file(app().getCacheDir(), "clip.mp4", 9000));
        try (ImTestSupport.Peer peer = ImTestSupport.peer("u1002")) {
            sendFile(peer, "pic001", 2, "photo.jpg", picture);
            sendFile(peer, "vid001", 5, "clip.mp4", video);
            ChatAct chat = ImTestSupport.open(new Intent(app(), ChatAct.class).putExtra("userId", "u1002").putExtra("youName", "刘芳"));

            ImTestSupport.open(tapped(chat, R.id.chatfrom_img, ImgPageAct.class));
            // A length of 6000, the uploaded size, shows that the viewer fetched the whole picture
            // into the public image folder under its sent name.
            File full = new File(IMTools.getPublicImgPath() + "photo.jpg");
            assertTrue(Ui.waitFor(() -> full.length() == 6000, 10));

            VideoPlayerAct player = ImTestSupport.open(tapped(chat, R.id.rel_chatfrom_video, VideoPlayerAct.class));
            File clip = new File(IMTools.getPublicVideoPath() + "clip.mp4");
            assertTrue(Ui.waitFor(() -> clip.length() == 9000, 10));
            VideoView view = player.findViewById(R.id.video_view);
            // The player must play the downloaded local copy, so the path of the VideoView's URI
            // is compared with the clip's absolute path.
            assertTrue(Ui.waitFor(() -> clip.getAbsolutePath().equals(Uri(view)), 10));
        }
    }

    /**
     * Reads the URI that Robolectric's shadow recorded for the VideoView and returns only its
     * path; until one is set it gives null, so the comparison above stays false and waitFor keeps
     * polling.
     */
    private static String Uri(VideoView view) {
        String uri = shadowOf(view).getVideoURIString();
        return uri == null ? null : android.net.Uri.parse(uri).getPath();
    }

    /** The document picker lists office files of the storage by kind and returns the one tapped. */
    @Test
    public void documentPickerGroupsOfficeFiles() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        // Four files in external storage: a Word file at the top, a Word and an Excel file in a
        // subfolder, and a zip the picker must leave out; no PDF is made, so no PDF group may
        // show.
        File storage = Environment.getExternalStorageDirectory();
        File notice = file(storage, "通知.docx", 10);
        file(storage, "工作/方案.doc", 10);
        file(storage, "工作/报表.xlsx", 10);
        file(storage, "备份.zip", 10);
        Activity chat = ImTestSupport.hostActivity();
        // Under Robolectric the start is only recorded, so the recorded intent is taken back and
        // the picker is opened from it by hand.
        chat.startActivityForResult(new Intent(chat, OfficeFileAct.class), 13);
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        OfficeFileAct picker = ImTestSupport.open(asked.intent);
        assertTrue(Ui.waitFor(() -> Ui.texts(picker).contains("WORD"), 10));
        String shown = Ui.texts(picker);
        assertTrue(shown, shown.contains("EXCEL") && !shown.contains("PDF") && !shown.contains("备份"));

        ExpandableListView tree = picker.findViewById(R.id.tree_view_file);
        // Expanding group 0 must list the subfolder's Word file, which shows that the first group
        // holds Word files and that the scan reaches subfolders.
        tree.expandGroup(0);
        Ui.idle();
        assertTrue(Ui.texts(tree).contains("方案.doc"));
        View row = ImUi.row(tree, "通知.docx");
        while (row.getParent() != tree) row = (View) row.getParent();
        tree.performItemClick(row, tree.getPositionForView(row), 0);
        // Tapping the file must finish the picker with RESULT_OK and the file's absolute path in
        // the path extra.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(notice.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("path"));
    }

    /** The host's data calls: contacts and organisations, the unread count, deleting all records, hiding user details. */
    @Test
    public void dataCallsAndSettings() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        IMContext im = IMContext.getInstance();
        // Counts and names come from the data behind the login: six users, six organisations when
        // no parent is given, and under org01 children whose names, joined in order, give the
        // expected text.
        assertEquals(6, im.getAllUser(app()).size());
        assertEquals(6, im.getOrganization(app(), null).size());
        StringBuilder children = new StringBuilder();
        for (Organization o : im.getUserDao(app(), "org01")) children.append(o.getOrgName());
        assertEquals("办公室信息科", children.toString());
        assertEquals("王强", im.getUserInfo(app(), "u1003").getName());

        // Taken as a baseline because earlier messages may already be unread; the two sent
        // messages must raise it by at least two.
        long before = im.getNoReadCount(app());
        try (ImTestSupport.Peer peer = ImTestSupport.peer("u1002")) {
            for (String id : new String[]{"unread1", "unread2"}) {
                peer.send(Message.Type.chat, id, "u1001", ImTestSupport.body("u1002", "刘芳", "u1001", 1, id, 1, "在吗"));
            }
            assertTrue(Ui.waitFor(() -> im.getNoReadCount(app()) >= before + 2, 10));
        }
        String[] result = new String[1];
        // The result is read straight after the call, so the callback has to run before
        // deleteAllIMRecord returns; a later callback would leave null and fail the check, and
        // after it the unread count must be 0.
        im.deleteAllIMRecord(app(), (ok, msg) -> result[0] = ok + ":" + msg);
        assertEquals("true:操作成功", result[0]);
        assertEquals(0, im.getNoReadCount(app()));

        // With the user-info setting off, the contact detail screen hides its info layout; the
        // setting is switched back on at the end so it does not carry over through
        // IMContext.getInstance() into later tests.
        im.setUserInfoConfig(false);
        ContactDetailAct detail = ImTestSupport.open(new Intent(app(), ContactDetailAct.class)
                .putExtra("usermodel", UserInfoDao.getInstance().getUserInfo("u1002")));
        assertEquals(View.GONE, detail.findViewById(R.id.lin_info_layout).getVisibility());
        im.setUserInfoConfig(true);
    }
}
