/*
 * Walks the OA address book end to end after logging in as seeded users through the OaUi and
 * OaLogin helpers. Pages are found by fragment class among the activity's fragments. A tree node
 * is tapped by climbing from its text to the nearest ancestor with a click listener. Detail
 * screens come from the intent the previous screen started. One test reopens the book to check
 * that a save and an unsave made from detail screens show up in the saved list.
 */
package com.norlerix.yibinoa;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.norlerix.yibinoa.activity.AddressBookActivity;
import com.norlerix.yibinoa.activity.ContactsDetailActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.fragment.AddressCollectFragment;
import com.norlerix.yibinoa.fragment.AddressDepartFragment;
import com.norlerix.yibinoa.fragment.ContactAllFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The address book: organisation tree and search, saved contacts, own department, contact detail. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    private static View page(AddressBookActivity a, Class<? extends Fragment> type) {
        // Returns the root view of the first attached fragment of the given class; if there is
        // none, the AssertionError names the class and fails the test.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Tapping a tree node is tapping the row that shows its name. */
    private static void tapNode(View page, String name) {
        // The node may still be loading, so this waits (limit 15) for its text, using the name as
        // the failure message.
        assertTrue(name, Ui.waitFor(() -> OaUi.withText(page, name) != null, 15));
        View v = OaUi.withText(page, name);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        Ui.idle();
    }

    @Test
    public void orgTreeSearchAndCall() {
        // zhaoliu's own record is the one reached below in the tree.
        MainActivity main = OaUi.login("zhaoliu");
        AddressBookActivity book = OaUi.open(main, "通讯录", AddressBookActivity.class);
        View tree = page(book, ContactAllFragment.class);
        // Nodes open level by level, bureau first and then section; each tap makes the next
        // level's names appear.
        tapNode(tree, "宜宾市应急管理局");
        tapNode(tree, "应急指挥科");
        // The section's members show their phone numbers in the tree.
        assertTrue(Ui.waitFor(() -> Ui.texts(tree).contains("(电话:13800000004)"), 10));
        tapNode(tree, "赵六");
        ContactsDetailActivity detail = OaLogin.next(book, ContactsDetailActivity.class);
        // The detail shows name, unit, section, mobile number and post.
        OaUi.waitShown(detail, "赵六", "市应急局", "指挥科", "13800000004", "科员");

        // Tapping the mobile row opens the confirm dialog; OK in that dialog comes from the comm
        // library's R.
        detail.findViewById(R.id.ll_contactsdetail_moblie).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.norlerix.comm.R.id.btnOk).performClick();
        Intent call = OaLogin.started(detail);
        // Confirming starts a dial intent whose data is the tel: URI of the number shown.
        assertEquals("tel:13800000004", call.getDataString());

        ((EditText) OaUi.near(tree, R.id.edit_meetingkey)).setText("孙");
        OaUi.near(tree, R.id.img_searchkey).performClick();
        assertTrue(Ui.waitFor(() -> Ui.texts(tree).contains("孙七"), 10));
    }

    /** Saved contacts and the own unit's list; a contact is unsaved from one detail and saved from another. */
    @Test
    public void savedContactsOwnDepartmentSaveUnsave() {
        // In zhangsan's data, 李四 is saved and 王五 is not; his own unit lists both of them but not
        // 孙七.
        MainActivity main = OaUi.login("zhangsan");
        AddressBookActivity book = OaUi.open(main, "通讯录", AddressBookActivity.class);
        View saved = page(book, AddressCollectFragment.class);
        View own = page(book, AddressDepartFragment.class);
        // Waits until the book as a whole shows both names before each page is checked on its own.
        OaUi.waitShown(book, "王五", "赵六");
        assertTrue(Ui.texts(own).contains("李四") && Ui.texts(own).contains("王五") && !Ui.texts(own).contains("孙七"));
        assertTrue(Ui.texts(saved).contains("李四") && !Ui.texts(saved).contains("王五"));

        OaUi.tapRow(saved, "李四");
        ContactsDetailActivity lisi = OaLogin.next(book, ContactsDetailActivity.class);
        // A selected star means the contact is saved; tapping it unsaves and clears the selection.
        assertTrue(lisi.findViewById(R.id.ivb_collect).isSelected());
        lisi.findViewById(R.id.ivb_collect).performClick();
        OaUi.waitToast("取消收藏成功");
        assertFalse(lisi.findViewById(R.id.ivb_collect).isSelected());

        OaUi.tapRow(own, "王五");
        ContactsDetailActivity wangwu = OaLogin.next(book, ContactsDetailActivity.class);
        // 王五 starts unsaved, and the tap saves him.
        assertFalse(wangwu.findViewById(R.id.ivb_collect).isSelected());
        wangwu.findViewById(R.id.ivb_collect).performClick();
        OaUi.waitToast("收藏成功");
        assertTrue(wangwu.findViewById(R.id.ivb_collect).isSelected());

        // A reopened book loads the saved list afresh: 王五 now appears and 李四 is gone.
        AddressBookActivity again = OaUi.open(main, "通讯录", AddressBookActivity.class);
        View savedNow = page(again, AddressCollectFragment.class);
        assertTrue(Ui.waitFor(() -> Ui.texts(savedNow).contains("王五"), 10));
        assertFalse(Ui.texts(savedNow).contains("李四"));
    }

    /** A contact unsaved from its detail is saved again with the next tap there. */
    @Test
    public void unsavedContactSavedAgain() {
        AddressBookActivity book = OaUi.open(OaUi.login("zhangsan"), "通讯录", AddressBookActivity.class);
        OaUi.tapRow(page(book, AddressCollectFragment.class), "李四");
        // The same star view is tapped twice in a row; each tap flips the saved state and shows
        // its own toast.
        View star = OaLogin.next(book, ContactsDetailActivity.class).findViewById(R.id.ivb_collect);
        star.performClick();
        OaUi.waitToast("取消收藏成功");
        star.performClick();
        OaUi.waitToast("收藏成功");
        assertTrue(star.isSelected());
    }
}
