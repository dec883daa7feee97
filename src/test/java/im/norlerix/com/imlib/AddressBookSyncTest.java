package im.norlerix.com.imlib;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.norlerix.com.imlib.bean.req.ReqUploadAvatar;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import im.norlerix.com.imlib.utils.IMTools;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The address book comes as a whole file at the first login, and a changed user later by pages. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookSyncTest {

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    @Test
    public void wholeFileAtLoginThenAChangedUserByPages() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        UserInfoDao dao = UserInfoDao.getInstance();
        assertEquals("刘芳", dao.getUserName("u1002"));
        assertEquals("信息科", dao.getOrgNameById("org0102"));
        assertEquals(2, dao.getChildOrgById("root").size());
        assertEquals(2, dao.getUserListByOrgById("org0101").size());
        long version = Long.parseLong(IMTools.getAddressVersion());

        // 刘芳 changes her picture: the server tells the online users, who fetch the changes since their version
        String url = ImTestSupport.API + "files/portrait/" + System.nanoTime() + ".png";
        ImTestSupport.calls.clear();
        ImTestSupport.post("uploadPortraitByUrl", new ReqUploadAvatar("u1002", url));
        assertTrue(Ui.waitFor(() -> url.equals(UserInfoDao.getInstance().getUserInfo("u1002").getPortrait()), 15));
        assertTrue(Long.parseLong(IMTools.getAddressVersion()) > version);
        assertTrue(ImTestSupport.calls.contains("/getaddressbook"));
        assertFalse(ImTestSupport.calls.contains("/getaddressbookfile.json"));
        assertEquals("刘芳", UserInfoDao.getInstance().getUserName("u1002"));
    }
}
