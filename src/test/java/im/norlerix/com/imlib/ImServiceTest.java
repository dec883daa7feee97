/*
 * Tests the session lifecycle. A login brings the user online on the XMPP server. A second login
 * of the same account ends the session, and the library logs back in. After logout, opening a chat
 * is refused. The keep-alive job restarts IMService only while a user is logged in. A second user
 * on the same device sees neither the first user's unread count nor the first user's messages.
 */
package im.norlerix.com.imlib;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.fragment.SessionFragment;
import im.norlerix.com.imlib.service.IMService;
import im.norlerix.com.imlib.service.KeepAliveService;
import server.im.ImXmppServer;
import testsupport.Ui;

import static im.norlerix.com.imlib.ImTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init, login, connection state, reconnect after a conflict, logout; the keep-alive job. */
@RunWith(RobolectricTestRunner.class)
public class ImServiceTest {

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    @Test
    public void loginIsOnlineReconnectsAfterAConflictAndLogoutEnds() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        // Gets the XMPP server object on port 5222 so the test can ask whether u1001 is online.
        ImXmppServer xmpp = ImXmppServer.start(5222);
        assertTrue(Ui.waitFor(() -> xmpp.online("u1001"), 5));

        // the same account logs in elsewhere: the server ends this session with a conflict
        try (ImTestSupport.Peer other = ImTestSupport.peer("u1001")) {
            // A second session for u1001 makes the server end the library's session, and the
            // library broadcasts the conflict action.
            assertTrue(Ui.waitFor(() -> ImTestSupport.sent("com.android.login.conflict"), 10));
        }
        // the presence loop logs in again within its 8 s beat
        assertTrue(Ui.waitFor(() -> ImTestSupport.connection().isAuthenticated() && xmpp.online("u1001"), 20));

        ImTestSupport.logout();
        assertTrue(Ui.waitFor(() -> !xmpp.online("u1001"), 10));
        // The result is asserted right after the call, so openChat must report through its
        // callback before returning. After logout it refuses with the login prompt.
        String[] r = new String[1];
        IMContext.getInstance().openChat(app(), "u1002", "刘芳", (ok, msg) -> r[0] = msg);
        assertEquals("请先登录聊天服务", r[0]);
    }

    @Test
    public void keepAliveJobRestartsTheServiceOnlyForALoggedInUser() throws Exception {
        ImTestSupport.initSDK();
        // Only init and IMLogin, with no service built. The start requests IMLogin made are
        // cleared, so the next request read comes from the job.
        IMContext.getInstance().IMLogin(app(), "u1002", "刘芳", (ok, msg) -> { });
        shadowOf(app()).clearStartedServices();

        KeepAliveService keep = Robolectric.buildService(KeepAliveService.class).create().get();
        // Creating KeepAliveService schedules job 8888, and that job must require charging.
        JobInfo job = ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(8888);
        assertNotNull(job);
        assertTrue(job.isRequireCharging());

        // Called with null parameters. While logged in it asks the system for IMService; after
        // IMLoginOut it asks for nothing.
        keep.onStartJob(null);
        Intent asked = shadowOf(app()).getNextStartedService();
        assertEquals(IMService.class.getName(), asked.getComponent().getClassName());

        IMContext.getInstance().IMLoginOut(app());
        keep.onStartJob(null);
        assertNull(shadowOf(app()).getNextStartedService());
    }

    @Test
    public void theNextUserOnTheDeviceDoesNotSeeTheLastOnesChats() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        try (ImTestSupport.Peer zhao = ImTestSupport.peer("u1004")) {
            String id = java.util.UUID.randomUUID().toString();
            zhao.send(org.jivesoftware.smack.packet.Message.Type.chat, id, "u1001",
                    ImTestSupport.body("u1004", "赵丽", "u1001", 1, id, 1, "陈主任，合同已盖章"));
            // One chat message to u1001 must raise the unread count to exactly 1 before the user
            // logs out.
            assertTrue(Ui.waitFor(() -> IMContext.getInstance().getNoReadCount(app()) == 1, 10));
        }
        ImTestSupport.logout();

        // The next user logs in on the same app. Both the unread count and the session list must
        // be free of the first user's message.
        ImTestSupport.login("u2002", "周敏");
        assertEquals(0, IMContext.getInstance().getNoReadCount(app()));
        String list = Ui.texts(ImTestSupport.host(SessionFragment.getInstance(null)).getView());
        assertFalse(list, list.contains("合同已盖章"));
    }
}
