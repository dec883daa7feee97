/*
 * Drives one group chat end to end against the local IM servers. openGroupChat on a host activity
 * starts GroupChatAct, and the group's title must then load. A typed message must reach member
 * peers as a groupchat stanza addressed to g3001, and a peer's message must appear on screen. A
 * video meeting opened through the HTTP API must show the banner with the server's count. That
 * holds both on the open screen and on one opened afterwards.
 */
package im.norlerix.com.imlib;

import android.view.View;
import android.widget.TextView;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import im.norlerix.com.imlib.act.GroupChatAct;
import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.bean.req.ReqOpenVideo;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Group chat: the group's title, a message fanned out to the members, a member's message, the meeting banner. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatActTest {

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    @Test
    public void titleFanOutMembersMessageAndMeetingBanner() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        android.app.Activity host = ImTestSupport.hostActivity();
        // The callback is ignored. Success is judged by openNext finding the started screen.
        IMContext.getInstance().openGroupChat(host, "g3001", (ok, msg) -> { });
        GroupChatAct group = ImTestSupport.openNext(host);
        assertTrue(Ui.waitFor(() -> Ui.texts(group).contains("信息化工作群"), 10));

        // Each Peer logs in its own XMPP session. Try-with-resources disconnects all three even
        // when an assertion fails.
        try (ImTestSupport.Peer liu = ImTestSupport.peer("u1002"); ImTestSupport.Peer sun = ImTestSupport.peer("u2001");
             ImTestSupport.Peer wang = ImTestSupport.peer("u1003")) {
            ChatActTest.type(group, "周五前提交系统巡检报告");
            for (ImTestSupport.Peer member : new ImTestSupport.Peer[]{liu, sun}) {
                // next polls the peer's queue while idling the main looper, so the library's send
                // work can run. It waits up to 10 s.
                Message m = member.next("周五前提交系统巡检报告", 10);
                assertEquals(Message.Type.groupchat, m.getType());
                assertEquals("g3001", ChatActTest.json(m).get("toId").getAsString());
            }
            String id = UUID.randomUUID().toString();
            // Stanza id and body msgId share one random UUID. msgType 1 marks a text body per the
            // body helper.
            wang.send(Message.Type.groupchat, id, "g3001", ImTestSupport.body("u1003", "王强", "g3001", 0, id, 1, "收到，马上整理"));
            assertTrue(Ui.waitFor(() -> Ui.texts(group).contains("收到，马上整理"), 10));

            // 刘芳 opens the group's video meeting: the banner shows how many are in it
            String reply = ImTestSupport.post("getvideoferencing", new ReqOpenVideo("u1002", "g3001"));
            // The expected count comes from the server's reply (results.count) rather than a fixed
            // number. The banner is compared with exactly that string.
            String count = new com.google.gson.JsonParser().parse(reply).getAsJsonObject()
                    .getAsJsonObject("results").get("count").getAsString();
            View banner = group.findViewById(R.id.rel_videomeet_tip);
            assertTrue(Ui.waitFor(() -> banner.getVisibility() == View.VISIBLE, 10));
            assertEquals(count, ((TextView) group.findViewById(R.id.tv_video_count)).getText().toString());

            // the group chat opened while the meeting runs shows the banner at once
            IMContext.getInstance().openGroupChat(host, "g3001", (ok, msg) -> { });
            GroupChatAct later = ImTestSupport.openNext(host);
            assertTrue(Ui.waitFor(() -> later.findViewById(R.id.rel_videomeet_tip).getVisibility() == View.VISIBLE, 10));
            assertEquals(count, ((TextView) later.findViewById(R.id.tv_video_count)).getText().toString());
        }
    }
}
