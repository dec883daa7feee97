/*
 * Hosts SessionFragment in an activity after logging in as u1001, then drives it with chat
 * messages that peer clients send. Their bodies come from ImTestSupport.body. Each test polls the
 * view until the expected text shows. It then clicks or long-clicks rows and checks the unread
 * badge, the started ChatAct and the deletion. The network test replaces the shadow
 * ConnectivityManager's active network and broadcasts the change, then restores it. A getvideo
 * server request must then make the host start IncomingCallAct. tearDown logs out after each test.
 */
package im.norlerix.com.imlib;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.UUID;

import im.norlerix.com.imlib.act.ChatAct;
import im.norlerix.com.imlib.act.IncomingCallAct;
import im.norlerix.com.imlib.bean.req.ReqGetVideo;
import im.norlerix.com.imlib.db.dao.ChatSessionDao;
import im.norlerix.com.imlib.fragment.SessionFragment;
import testsupport.Ui;

import static im.norlerix.com.imlib.ImTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The conversation list in a host activity: unread counts, open, delete, connection banner, incoming call. */
@RunWith(RobolectricTestRunner.class)
public class SessionFragmentTest {

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    private static RecyclerView list(SessionFragment f) {
        // getChildAt on this view indexes the laid-out rows, so index 0 is the top visible row.
        return f.getView().findViewById(R.id.recyclerView);
    }

    @Test
    public void incomingMessageCountsUnreadOpensTheChatAndIsDeleted() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        SessionFragment f = ImTestSupport.host(SessionFragment.getInstance("消息"));
        // The title given to getInstance appears in the fragment's view.
        assertTrue(Ui.texts(f.getView()).contains("消息"));
        try (ImTestSupport.Peer liu = ImTestSupport.peer("u1002")) {
            // Two messages from u1002, each with its own random packet and message ids.
            for (String text : new String[]{"在吗", "下午的会改到三点"}) {
                liu.send(Message.Type.chat, UUID.randomUUID().toString(), "u1001",
                        ImTestSupport.body("u1002", "刘芳", "u1001", 1, UUID.randomUUID().toString(), 1, text));
            }
            // Waits up to 15 s for the second message's text to show in the list.
            assertTrue(Ui.waitFor(() -> Ui.texts(f.getView()).contains("下午的会改到三点\n"), 15));
        }
        View row = list(f).getChildAt(0);
        assertTrue(Ui.texts(row).contains("刘芳"));
        TextView unread = row.findViewById(R.id.tv_newmsg);
        // Two unread messages give the badge "2".
        assertEquals("2", unread.getText().toString());

        Activity host = f.getActivity();
        // rel_layout is the row's clickable area; clicking it starts ChatAct with u1002 as the
        // userId extra.
        row.findViewById(R.id.rel_layout).performClick();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChatAct.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1002", chat.getStringExtra("userId"));
        Ui.idle();
        // Once the chat has been opened and the main thread is idle, the unread badge is hidden.
        assertEquals(View.GONE, ((TextView) list(f).getChildAt(0).findViewById(R.id.tv_newmsg)).getVisibility());

        list(f).getChildAt(0).findViewById(R.id.rel_layout).performLongClick();
        // The long click opens a list dialog, and clicking its item 0 must remove the session,
        // leaving the adapter empty.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Ui.idle();
        assertEquals(0, list(f).getAdapter().getItemCount());
    }

    /** A search stays applied when a new message reloads the list: 王强's chat is not shown under "刘芳". */
    @Test
    public void searchStaysAppliedWhenAMessageComes() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        SessionFragment f = ImTestSupport.host(SessionFragment.getInstance("消息"));
        ((EditText) f.getView().findViewById(R.id.txt_filter_edit)).setText("刘芳");
        try (ImTestSupport.Peer wang = ImTestSupport.peer("u1003"); ImTestSupport.Peer liu = ImTestSupport.peer("u1002")) {
            wang.send(Message.Type.chat, UUID.randomUUID().toString(), "u1001",
                    ImTestSupport.body("u1003", "王强", "u1001", 1, UUID.randomUUID().toString(), 1, "收到"));
            // Waits until u1003's session is stored, so it already exists when u1002's message
            // reloads the list.
            assertTrue(Ui.waitFor(() -> new ChatSessionDao(app()).queryAllSession().size() == 1, 15));
            liu.send(Message.Type.chat, UUID.randomUUID().toString(), "u1001",
                    ImTestSupport.body("u1002", "刘芳", "u1001", 1, UUID.randomUUID().toString(), 1, "在吗"));
            assertTrue(Ui.waitFor(() -> Ui.texts(f.getView()).contains("在吗\n"), 15));
        }
        // The reload brings u1003's stored session back, yet the filter must still keep it off
        // screen.
        assertFalse(Ui.texts(f.getView()).contains("王强"));
    }

    @Test
    public void bannerWhileTheNetworkIsGoneAndAnIncomingCall() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        SessionFragment f = ImTestSupport.host(SessionFragment.getInstance(null));
        View banner = f.getView().findViewById(R.id.rel_network_notice);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be restored afterwards.
        NetworkInfo up = cm.getActiveNetworkInfo();

        // A disconnected Wi-Fi info plus the connectivity broadcast must make the banner visible
        // within 20 s.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Ui.waitFor(() -> banner.getVisibility() == View.VISIBLE, 20));
        assertTrue(Ui.texts(banner).contains("网络不可用，请检查网络设置"));

        // Restoring the saved info and broadcasting again must hide the banner.
        shadowOf(cm).setActiveNetworkInfo(up);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Ui.waitFor(() -> banner.getVisibility() == View.GONE, 20));

        // 刘芳 starts a video call: the server's invitation opens the incoming-call screen
        String reply = ImTestSupport.post("getvideo", new ReqGetVideo("u1001", "u1002", UUID.randomUUID().toString().replace("-", "")));
        // The server's JSON reply must report bCode 1, and the reply itself is the failure
        // message.
        assertTrue(reply, reply.contains("\"bCode\":1"));
        Activity host = f.getActivity();
        assertTrue(Ui.waitFor(() -> {
            // peek leaves the intent queued, so the getNextStartedActivity below reads this same
            // IncomingCallAct start.
            Intent call = shadowOf(host).peekNextStartedActivity();
            return call != null && IncomingCallAct.class.getName().equals(call.getComponent().getClassName());
        }, 15));
        // The caller's display name arrives as the "name" extra.
        assertEquals("刘芳", shadowOf(host).getNextStartedActivity().getStringExtra("name"));
    }
}
