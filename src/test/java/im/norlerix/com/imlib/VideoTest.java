/*
 * Drives the meeting and call screens as u1001 while peer clients collect what the server relays
 * to them. The tests cover the meetings list with its password check, meeting creation with its
 * validation toasts, and incoming calls refused or answered. They also cover calls started from
 * one-to-one and group chats. Server requests go through ImTestSupport.post, with maps built by
 * req. signal reads a peer's queue for the VideoIQ of one room, and room waits for JitsiMeetAct to
 * start with the expected vType, then opens it. Meetings expect vType 3, one-to-one calls 1 and
 * group calls 2.
 */
package im.norlerix.com.imlib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import org.jivesoftware.smack.packet.Stanza;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import im.norlerix.com.imlib.act.ChatAct;
import im.norlerix.com.imlib.act.CreateMeetingAct;
import im.norlerix.com.imlib.act.GroupChatAct;
import im.norlerix.com.imlib.act.IncomingCallAct;
import im.norlerix.com.imlib.act.JitsiMeetAct;
import im.norlerix.com.imlib.act.MeetListAct;
import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.fragment.SessionFragment;
import im.norlerix.com.imlib.iq.VideoIQ;
import testsupport.Ui;

import static im.norlerix.com.imlib.ImTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video (seed: meeting 周例会 by 刘芳 with 陈明 and 王强, password 123456; group g3001 with 刘芳). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    /**
     * Arguments are read in pairs as key and value, and LinkedHashMap keeps them in the order
     * given. An odd count throws ArrayIndexOutOfBoundsException, and a non-String key throws
     * ClassCastException.
     */
    private static Map<String, Object> req(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** The room signal (accept, refuse, hangup) the other user's client gets for the room. */
    private static String signal(ImTestSupport.Peer peer, String vid) throws InterruptedException {
        // Polls in 50 ms steps until a 10 s deadline. Stanzas of other rooms or types are taken
        // off the queue and dropped. Ui.idle between polls lets the app's main-thread work go on.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Stanza s = peer.received.poll(50, TimeUnit.MILLISECONDS);
            if (s instanceof VideoIQ && vid.equals(((VideoIQ) s).getVid())) return ((VideoIQ) s).getRequest();
            Ui.idle();
        }
        // No matching signal within 10 s fails the test.
        throw new AssertionError("no room signal for " + vid);
    }

    private static JitsiMeetAct room(Activity from, int vType) throws Exception {
        // ImUi.started drains every recorded start and keeps the last JitsiMeetAct one.
        Intent next = ImUi.started(from, JitsiMeetAct.class);
        assertEquals(vType, next.getIntExtra("vType", 0));
        return ImTestSupport.open(next);
    }

    private static void password(String pwd) {
        // The password dialog is the latest dialog; its first EditText takes the password before
        // its confirm text is tapped.
        View d = ImUi.dialog();
        ImUi.first(d, EditText.class).setText(pwd);
        ImUi.tap(d, "确定");
    }

    /** The meetings list; a meeting with a password is entered only with the right one. */
    @Test
    public void meetingEnteredWithItsPassword() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        Activity host = ImTestSupport.hostActivity();
        // The callback asserts that openMeeting reports success, with msg as the failure message.
        IMContext.getInstance().openMeeting(host, (ok, msg) -> assertTrue(msg, ok));
        MeetListAct meetings = ImTestSupport.openNext(host);
        assertTrue(Ui.waitFor(() -> Ui.texts(meetings).contains("周例会"), 10));
        assertTrue(Ui.texts(meetings).contains("创建人：刘芳(办公室)"));

        ImUi.tap(meetings.getWindow().getDecorView(), "周例会");
        // A wrong password must give the wrong-password toast. The test then taps the meeting
        // again, and the right password must start a meeting room of vType 3.
        password("111111");
        ImUi.toast("会议密码错误");
        ImUi.tap(meetings.getWindow().getDecorView(), "周例会");
        password("123456");
        room(meetings, 3);
    }

    /** Creating checks name, people and password; the new meeting invites the people, opens and joins the list. */
    @Test
    public void createdMeetingInvitesAndOpens() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        try (ImTestSupport.Peer invited = ImTestSupport.peer("u1003")) {
            MeetListAct meetings = ImTestSupport.open(new Intent(app(), MeetListAct.class));
            assertTrue(Ui.waitFor(() -> Ui.texts(meetings).contains("周例会"), 10));
            ImUi.tap(meetings.getWindow().getDecorView(), "创建");
            CreateMeetingAct create = ImTestSupport.openNext(meetings);
            View submit = create.findViewById(R.id.btn_toolbar);
            // Submit is pressed once per rule, in the order the screen checks them: name, then at
            // least one participant, then a six-digit password. Each failed check is confirmed by
            // its toast before the next field is filled.
            submit.performClick();
            ImUi.toast("请输入会议名称");
            ((EditText) create.findViewById(R.id.et_meet_name)).setText("项目评审会");
            submit.performClick();
            ImUi.toast("请至少选择一名参会人员");
            ImUi.tap(create.getWindow().getDecorView(), "参会人员");
            // Tapping the participants entry starts the person picker for a result, and ImUi.pick
            // answers it with u1003.
            ImUi.pick(create, "u1003");
            ((EditText) create.findViewById(R.id.et_meet_pwd)).setText("123");
            submit.performClick();
            ImUi.toast("请设置6位数密码");
            ((EditText) create.findViewById(R.id.et_meet_pwd)).setText("");
            submit.performClick();
            ImUi.toast("会议创建成功");
            assertTrue(create.isFinishing());

            // The new meeting must appear in the list that is still open, and a meeting room of
            // vType 3 must start from it.
            assertTrue(Ui.waitFor(() -> Ui.texts(meetings).contains("项目评审会"), 10));
            room(meetings, 3);
            // The invited peer must get a message mentioning the meeting whose body carries
            // noticeType 5.
            assertTrue(invited.next("项目评审会", 10).getBody().contains("\"noticeType\":5"));
        }
    }

    /** An incoming call rings; refusing tells the caller, answering enters the room and tells him too. */
    @Test
    public void incomingCallRefusedThenAnswered() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        SessionFragment sessions = ImTestSupport.host(SessionFragment.getInstance("消息"));
        Activity host = sessions.getActivity();
        try (ImTestSupport.Peer caller = ImTestSupport.peer("u1002")) {
            // There are two rounds, and the vid's ending decides the button. Each posts a getvideo
            // request from u1002 to u1001 that must start IncomingCallAct on the host.
            for (String vid : new String[]{"call1refuse", "call2accept"}) {
                ImTestSupport.post("getvideo", req("curuserid", "u1002", "touserid", "u1001", "vid", vid));
                ActivityController<IncomingCallAct> screen =
                        Robolectric.buildActivity(IncomingCallAct.class, ImUi.started(host, IncomingCallAct.class)).setup();
                IncomingCallAct ring = screen.get();
                assertTrue(Ui.texts(ring).contains("刘芳"));
                boolean refuse = vid.endsWith("refuse");
                ring.findViewById(refuse ? R.id.refuse_call : R.id.accept_call).performClick();
                // The caller must receive the word for the tapped button under that vid.
                assertEquals(refuse ? "refuse" : "accept", signal(caller, vid));
                assertTrue(Ui.waitFor(ring::isFinishing, 10));
                // Only an answered call opens a room, and that room has vType 1.
                if (!refuse) room(ring, 1);
                // The screen's lifecycle is ended so the next round starts a fresh one.
                screen.pause().stop().destroy();
            }
        }
    }

    /** The call screen closes before the reply to its answer comes: the reply enters no room and does not crash. */
    @Test
    public void answerRepliedAfterTheCallScreenClosed() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        SessionFragment sessions = ImTestSupport.host(SessionFragment.getInstance("消息"));
        try (ImTestSupport.Peer caller = ImTestSupport.peer("u1002")) {
            ImTestSupport.post("getvideo", req("curuserid", "u1002", "touserid", "u1001", "vid", "call3closed"));
            ActivityController<IncomingCallAct> screen = Robolectric.buildActivity(IncomingCallAct.class,
                    ImUi.started(sessions.getActivity(), IncomingCallAct.class)).setup();
            IncomingCallAct ring = screen.get();
            ring.findViewById(R.id.accept_call).performClick();
            // The screen is destroyed right after accepting, before the reply. The accept still
            // reaches the caller, but the closed screen must start nothing within 2 s.
            screen.pause().stop().destroy();
            assertEquals("accept", signal(caller, "call3closed"));
            assertFalse(Ui.waitFor(() -> shadowOf(ring).peekNextStartedActivity() != null, 2));
        }
    }

    /** Calls from the chats: one-to-one rings the peer and his answer and hang-up show in the room; a group call brings the members the room signal. */
    @Test
    public void callsFromChatsRingAndSignalTheRoom() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        try (ImTestSupport.Peer peer = ImTestSupport.peer("u1002")) {
            ChatAct chat = ImTestSupport.open(new Intent(app(), ChatAct.class).putExtra("userId", "u1002").putExtra("youName", "刘芳"));
            chat.findViewById(R.id.tv_videochat).performClick();
            JitsiMeetAct room = room(chat, 1);
            // The room's vId extra is the call id, which the peer's invite message must carry
            // together with noticeType 5.
            String vid = room.getIntent().getStringExtra("vId");
            assertTrue(peer.next(vid, 10).getBody().contains("\"noticeType\":5"));
            // An opvideo request from u1002 with optype 2 makes the room toast the join. The same
            // request with optype 0 toasts the leave and finishes the room.
            ImTestSupport.post("opvideo", req("vtype", "1", "fromuserid", "u1001", "curuserid", "u1002", "vid", vid, "optype", "2"));
            ImUi.toast("刘芳加入了视频通话");
            ImTestSupport.post("opvideo", req("vtype", "1", "fromuserid", "u1001", "curuserid", "u1002", "vid", vid, "optype", "0"));
            ImUi.toast("刘芳退出了视频通话");
            assertTrue(room.isFinishing());

            GroupChatAct group = ImTestSupport.open(new Intent(app(), GroupChatAct.class).putExtra("groupId", "g3001"));
            group.findViewById(R.id.tv_videochat).performClick();
            JitsiMeetAct groupRoom = room(group, 2);
            // Opening a group call sends the peer "accept" with the group id as the vid.
            assertEquals("accept", signal(peer, "g3001"));
            // the room goes to the video-room app; 挂断 closes the screen and tells the others
            assertEquals(Uri.parse(ImTestSupport.JITSI + "g3001"), shadowOf(groupRoom).getNextStartedActivity().getData());
            // Tapping hang-up must finish the room screen and send "hangup" for g3001.
            ImUi.tap(groupRoom.getWindow().getDecorView(), "挂断");
            assertTrue(groupRoom.isFinishing());
            assertEquals("hangup", signal(peer, "g3001"));
        }
    }
}
