/*
 * Opens each picker as a host would, through IMContext.openPickPersonAct or openPickOrgAct from a
 * logged-in host activity. opened rebuilds the picker from the recorded start-for-result intent
 * after checking its request code. The tests then work the tree or list by its visible text, and
 * check ticks a row's checkbox. picked requires the picker to be finishing and reads the names
 * from its result intent. All tests run on a 360×800 dp screen configuration.
 */
package im.norlerix.com.imlib;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.db.bean.Organization;
import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pickers, opened as a host app opens them (IMContext.openPick*): the picked ones come back as the result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PickerTest {

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    private static Activity opened(Activity host, int requestCode) throws Exception {
        // This consumes the recorded start, so a second call would see the next one. It is called
        // once per opened picker.
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(requestCode, asked.requestCode);
        return ImTestSupport.open(asked.intent);
    }

    @SuppressWarnings("unchecked")
    private static String picked(Activity picker, String key) {
        // Returning a result finishes the picker, so a picker still open means nothing came back.
        assertTrue(picker.isFinishing());
        StringBuilder b = new StringBuilder();
        // The list under the key may mix User and Organization entries, and any other type fails
        // with a ClassCastException. Each name is followed by a space that trim removes at the
        // end, giving "王强 赵丽" for two people.
        for (Object o : (List<Object>) shadowOf(picker).getResultIntent().getSerializableExtra(key)) {
            b.append(o instanceof User ? ((User) o).getName() : ((Organization) o).getOrgName()).append(' ');
        }
        return b.toString().trim();
    }

    private static void check(View screen, String name) {
        // inRow climbs from the view showing the name to the nearest ancestor holding a
        // ck_chose_member view, so the box clicked belongs to that row.
        ImUi.inRow(screen, name, R.id.ck_chose_member).performClick();
        // This runs queued main-thread work, such as updating the commit button's count, before
        // the next assertion.
        Ui.idle();
    }

    /** People checked in the organisation tree come back to the host. */
    @Test
    public void personPickerReturnsTheCheckedPeople() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        Activity host = ImTestSupport.hostActivity();
        // Tree mode (last argument true), multi-select, request code 7.
        IMContext.getInstance().openPickPersonAct(host, Constants.PICK_FOR_MORE, 7, true);
        Activity picker = opened(host, 7);
        View v = picker.findViewById(R.id.fm_person);
        // Tapping the organisation and then the department expands the tree down to the people
        // rows.
        ImUi.tap(v, "宜宾市政务服务中心");
        ImUi.tap(v, "信息科");
        check(v, "王强");
        check(v, "赵丽");
        // The commit label counts the checked people, so two checks give (2).
        assertTrue(Ui.texts(picker).contains("确定(2)"));
        picker.findViewById(R.id.btn_commit).performClick();
        assertEquals("王强 赵丽", picked(picker, "user"));
    }

    /** A single-select picker (mode 101) returns the first one checked at once. */
    @Test
    public void singleSelectReturnsOne() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        Activity host = ImTestSupport.hostActivity();
        // In single-select mode the picker returns as soon as one person is checked, without the
        // commit button.
        IMContext.getInstance().openPickPersonAct(host, Constants.PICK_FOR_SINGELE, 8, true);
        Activity picker = opened(host, 8);
        View v = picker.findViewById(R.id.fm_person);
        ImUi.tap(v, "宜宾市大数据中心");
        ImUi.tap(v, "综合科");
        check(v, "孙浩");
        assertEquals("孙浩", picked(picker, "user"));
    }

    /** People already picked show checked when the picker opens again (both of them, not only the first). */
    @Test
    public void reopenedPickerShowsEveryonePicked() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        Activity host = ImTestSupport.hostActivity();
        UserInfoDao users = UserInfoDao.getInstance();
        // Two users are handed in as already picked. The count reads 2 before any tap, and both
        // rows are checked once their department is expanded.
        IMContext.getInstance().openPickPersonAct(host, Constants.PICK_FOR_MORE, 9, true,
                new ArrayList<>(Arrays.asList(users.getUserInfo("u1003"), users.getUserInfo("u1004"))));
        Activity picker = opened(host, 9);
        View v = picker.findViewById(R.id.fm_person);
        assertTrue(Ui.texts(picker).contains("确定(2)"));
        ImUi.tap(v, "宜宾市政务服务中心");
        ImUi.tap(v, "信息科");
        assertTrue(((android.widget.CheckBox) ImUi.inRow(v, "王强", R.id.ck_chose_member)).isChecked());
        assertTrue(((android.widget.CheckBox) ImUi.inRow(v, "赵丽", R.id.ck_chose_member)).isChecked());
    }

    /** The list picker (not a tree) finds people by name. */
    @Test
    public void listPickerSearchesByName() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        Activity host = ImTestSupport.hostActivity();
        // Passing false opens the flat list instead of the tree.
        IMContext.getInstance().openPickPersonAct(host, Constants.PICK_FOR_MORE, 10, false);
        Activity picker = opened(host, 10);
        ((EditText) picker.findViewById(R.id.txt_filter_edit)).setText("赵");
        // This lets the filter apply before the list is read.
        Ui.idle();
        View v = picker.findViewById(R.id.fm_person);
        // A person who does not match the filter must be gone from the whole screen.
        assertFalse(Ui.texts(picker).contains("王强"));
        check(v, "赵丽");
        picker.findViewById(R.id.btn_commit).performClick();
        assertEquals("赵丽", picked(picker, "user"));
    }

    /** The organisation picker: nothing picked is refused; a checked organisation comes back. */
    @Test
    public void orgPickerReturnsTheCheckedOrganisation() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        Activity host = ImTestSupport.hostActivity();
        IMContext.getInstance().openPickOrgAct(host, Constants.PICK_FOR_MORE, 11, true);
        Activity picker = opened(host, 11);
        // Committing with nothing checked must show the choose-a-department toast and leave the
        // picker open.
        picker.findViewById(R.id.btn_commit).performClick();
        ImUi.toast("请选择部门");
        assertFalse(picker.isFinishing());
        View v = picker.findViewById(R.id.fm_org);
        // Organisation rows use ck_chose_dept as their checkbox instead of ck_chose_member.
        ImUi.inRow(v, "宜宾市大数据中心", R.id.ck_chose_dept).performClick();
        Ui.idle();
        assertTrue(Ui.texts(picker).contains("确定(1)"));
        picker.findViewById(R.id.btn_commit).performClick();
        assertEquals("宜宾市大数据中心", picked(picker, "org"));
    }
}
