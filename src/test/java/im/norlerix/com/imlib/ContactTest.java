/*
 * Robolectric tests for the contact screens, run at 360×800 dp. Each test logs a seeded user in
 * through ImTestSupport, then either opens a library screen or hosts a library fragment in a plain
 * activity. It reads the rendered text with Ui.texts and drives taps through ImUi. The page helper
 * finds a tab's live view by fragment class. The detail helper opens the contact detail screen for
 * a user row read from the local user table, which login has already filled.
 */
package im.norlerix.com.imlib;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.norlerix.com.imlib.act.ChatAct;
import im.norlerix.com.imlib.act.ContactAct;
import im.norlerix.com.imlib.act.ContactDetailAct;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.fragment.CommonContactFragment;
import im.norlerix.com.imlib.fragment.ContactFragment;
import im.norlerix.com.imlib.fragment.ContactIndexFragment;
import im.norlerix.com.imlib.fragment.ContactTreeFragment;
import im.norlerix.com.imlib.fragment.ContactTreeFragment2;
import im.norlerix.com.imlib.fragment.DepartFragment;
import testsupport.Ui;

import static im.norlerix.com.imlib.ImTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts (seed: u1001 陈明 and u1002 刘芳 in 办公室, u1003 王强 and u1004 赵丽 in 信息科; u1001's common contacts 刘芳, 王强). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ContactTest {

    /**
     * Runs after every test, pass or fail. logout destroys each screen opened through
     * ImTestSupport, calls IMLoginOut, destroys the service and drops the XMPP session, so the
     * next test starts signed out.
     */
    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    /**
     * Only fragments currently held by this manager are searched, and the first instance of the
     * type wins, subclasses included. The returned view stays live, so later Ui.texts calls see
     * list updates. A missing tab throws AssertionError rather than returning null.
     */
    private static View page(FragmentManager pages, Class<? extends Fragment> type) {
        for (Fragment f : pages.getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The usermodel extra is the row UserInfoDao returns, so this needs a login that has synced
     * the address book. open runs the activity through setup and idles the main looper before
     * returning it.
     */
    private static ContactDetailAct detail(String userId) throws Exception {
        return ImTestSupport.open(new Intent(app(), ContactDetailAct.class)
                .putExtra("usermodel", UserInfoDao.getInstance().getUserInfo(userId)));
    }

    /** The host's contact tabs (department, tree, common); a tree member's detail toggles the common contact. */
    @Test
    public void contactTabsTreeDetailAndCommonToggle() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        // host commits the fragment synchronously into a plain AppCompatActivity and idles the
        // looper, and only then are the tab fragments looked up in its child manager.
        ContactIndexFragment index = ImTestSupport.host(ContactIndexFragment.getInstance(true));
        View common = page(index.getChildFragmentManager(), CommonContactFragment.class);
        // The common list loads asynchronously, hence the 10 s wait. It must show u1001's two
        // seeded common contacts.
        assertTrue(Ui.waitFor(() -> Ui.texts(common).contains("刘芳") && Ui.texts(common).contains("王强"), 10));
        String depart = Ui.texts(page(index.getChildFragmentManager(), DepartFragment.class));
        // The department tab lists only the logged-in user's own department: both members of it
        // appear, a member of the other department does not. The text doubles as the failure
        // message.
        assertTrue(depart, depart.contains("陈明") && depart.contains("刘芳") && !depart.contains("王强"));

        View tree = page(index.getChildFragmentManager(), ContactTreeFragment2.class);
        // Taps go root, then department, then member, because each label must already be shown for
        // its tap to find it.
        ImUi.tap(tree, "宜宾市政务服务中心");
        ImUi.tap(tree, "信息科");
        ImUi.tap(tree, "赵丽");
        // openNext creates whatever the host activity asked the system to start last, so this step
        // fails unless the member tap started a screen.
        ContactDetailAct detail = ImTestSupport.openNext(index.getActivity());
        assertTrue(Ui.texts(detail).contains("信息科\n"));
        assertTrue(Ui.texts(detail).contains("13900001004"));
        // Baseline before the toggle. The common tab is still attached in the host, so later waits
        // on it see the change without reopening anything.
        assertFalse(Ui.texts(common).contains("赵丽"));

        // The same button adds on the first click and removes on the second. Each toast confirms
        // which branch ran before the common list is checked.
        detail.findViewById(R.id.tb_add_common).performClick();
        ImUi.toast("添加常用联系人成功");
        assertTrue(Ui.waitFor(() -> Ui.texts(common).contains("赵丽"), 10));
        detail.findViewById(R.id.tb_add_common).performClick();
        ImUi.toast("删除常用联系人成功");
        assertTrue(Ui.waitFor(() -> !Ui.texts(common).contains("赵丽"), 10));
    }

    /** The contact tabs show once each when the page's view is built again (the host shows it anew). */
    @Test
    public void contactTabsOnceWhenTheViewIsRebuilt() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        ContactIndexFragment index = ImTestSupport.host(ContactIndexFragment.getInstance(true));
        // Detaching and reattaching with commitNow rebuilds the fragment's view while keeping the
        // instance. The count check then fails if the tabs are added again on rebuild.
        index.getFragmentManager().beginTransaction().detach(index).commitNow();
        index.getFragmentManager().beginTransaction().attach(index).commitNow();
        Ui.idle();
        assertEquals(4, ((TabLayout) index.getView().findViewById(R.id.tabLayout)).getTabCount());
    }

    /** The library's own contact screen: everyone in the list tab and the organisation tree from its root. */
    @Test
    public void contactScreenListsEveryoneAndTheTree() throws Exception {
        ImTestSupport.login("u2001", "孙浩");
        // With tag 2 the screen holds both a ContactFragment and a ContactTreeFragment, which the
        // two page lookups below require.
        ContactAct contacts = ImTestSupport.open(new Intent(app(), ContactAct.class).putExtra("tag", 2));
        View list = page(contacts.getSupportFragmentManager(), ContactFragment.class);
        assertTrue(Ui.waitFor(() -> Ui.texts(list).contains("陈明") && Ui.texts(list).contains("刘芳"), 10));
        View tree = page(contacts.getSupportFragmentManager(), ContactTreeFragment.class);
        assertTrue(Ui.texts(tree).contains("宜宾市政务服务中心"));
        ImUi.tap(tree, "宜宾市大数据中心");
        ImUi.tap(tree, "网络运维科");
        ImUi.tap(tree, "周敏");
        // Only the class of the started intent is checked, read from the activity's shadow, so the
        // detail screen is never created here.
        assertEquals(ContactDetailAct.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
    }

    /** Contact ways: a call needs the call permission, the mobile takes an SMS, mail goes to a mail app; no chat with oneself. */
    @Test
    public void detailCallsTextsAndMails() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        // On one's own detail the chat button is hidden.
        assertEquals(View.GONE, detail("u1001").findViewById(R.id.btn_goto_chat).getVisibility());

        ContactDetailAct detail = detail("u1002");
        View v = detail.getWindow().getDecorView();
        String shown = Ui.texts(detail);
        assertTrue(shown, shown.contains("刘芳\n") && shown.contains("办公室\n") && shown.contains("0831-5100102"));
        // inRow finds the row holding the mobile number and returns its icon. Without CALL_PHONE
        // the click shows the failure toast and requests that permission, which the shadow
        // records.
        ImUi.inRow(v, "13900001002", R.id.img_icon).performClick();
        ImUi.toast("拨号失败，请检查是否禁止了拨号权限");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);

        // Earlier start requests are cleared so the next read returns the call. With the
        // permissions granted, the same click now starts ACTION_CALL on a tel: URI.
        shadowOf(app()).clearNextStartedActivities();
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        ImUi.inRow(v, "13900001002", R.id.img_icon).performClick();
        Intent call = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13900001002", call.getAction() + " " + call.getData());
        ImUi.inRow(v, "13900001002", R.id.img_sms).performClick();
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:13900001002", sms.getAction() + " " + sms.getData());
        // The started intent wraps the mail intent in EXTRA_INTENT, so the mailto data is read
        // from the inner intent.
        ImUi.inRow(v, "liufang@im.example", R.id.img_icon).performClick();
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals("mailto:liufang@im.example", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // The chat button is started from the detail activity itself and carries the other user's
        // id as userId.
        detail.findViewById(R.id.btn_goto_chat).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatAct.class.getName() + " u1002", chat.getComponent().getClassName() + " " + chat.getStringExtra("userId"));
    }
}
