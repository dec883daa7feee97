package com.norlerix.yibinoa;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norlerix.yibinoa.activity.FavouriteActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.MyFavouriteDetailActivity;
import com.norlerix.yibinoa.activity.MyFavouriteListActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.TodoDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Favourites: add into a folder, check, cancel; my favourites with folder filter, detail, delete. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    /**
     * Runs after every test, as in each test class here, so replies still pending from one test
     * are handled before the next test starts.
     */
    @After
    public void letRepliesLand() {
        OaLogin.letRepliesLand();
    }

    @Test
    public void favouriteIsAddedIntoAFolderCheckedAndCancelled() {
        MainActivity main = OaLogin.login("lisi");
        TodoDetailActivity detail = OaUi.openTodo(main, "汛期安全防范");
        detail.findViewById(R.id.ll_favourite).performClick();
        // Robolectric records a started activity instead of launching it, so the intent the
        // favourite button asked for is taken and started here. The same intent later goes to
        // OaUi.back so the result reaches the detail.
        Intent request = OaLogin.started(detail);
        FavouriteActivity fav = Ui.start(FavouriteActivity.class, request);
        assertEquals("收文", OaUi.text(fav, R.id.tv_model));
        assertEquals("关于做好2024年汛期安全防范工作的通知", OaUi.text(fav, R.id.edit_title));
        // Picks the folder in the dialog opened by tv_manage, then checks that the chosen name
        // shows in tv_folder.
        pickFolder(fav.findViewById(R.id.tv_manage), "重要公文");
        assertEquals("重要公文", OaUi.text(fav, R.id.tv_folder));
        ((EditText) fav.findViewById(R.id.edit_remarks)).setText("汛期材料");
        fav.findViewById(R.id.btn_save).performClick();
        // Saving waits on a server reply, so the toast is awaited rather than read at once.
        assertTrue(Ui.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 20));
        OaUi.back(fav, detail, request);
        // After the result comes back, the detail's label reads 取消收藏, which shows the item is now
        // a favourite.
        assertEquals("取消收藏", OaUi.text(detail, R.id.tv_focus));

        TodoDetailActivity again = OaUi.openTodo(main, "汛期安全防范");
        assertTrue(Ui.waitFor(() -> "取消收藏".equals(OaUi.text(again, R.id.tv_focus)), 20));
        again.findViewById(R.id.ll_favourite).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Ui.waitFor(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast()), 20));
        // The label is back to 收藏 as soon as the cancel toast has shown.
        assertEquals("收藏", OaUi.text(again, R.id.tv_focus));
    }

    @Test
    public void myFavouritesFilterByFolderOpenAndDelete() {
        MyFavouriteListActivity mine = OaUi.open(OaLogin.login("zhangsan"), "我的收藏", MyFavouriteListActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.pullListView);
        // The zhangsan account starts with one favourite. Its row text is the module in brackets,
        // a line break, then the title.
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 1, 20));
        assertTrue(OaUi.rows(list).contains("[收文]\n关于开展安全生产大检查的通知"));
        pickFolder(mine.findViewById(R.id.tv_choose), "学习资料");
        // Filtering by 学习资料 empties the list, and 重要公文 brings the one row back. So the picked
        // folder really filters the rows.
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 0, 20));
        pickFolder(mine.findViewById(R.id.tv_choose), "重要公文");
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 1, 20));

        OaUi.tapRow(list, "安全生产大检查");
        MyFavouriteDetailActivity detail = OaLogin.next(mine, MyFavouriteDetailActivity.class);
        // The issuing unit comes in a later reply, so it is awaited. The 收藏详情 heading is then
        // checked directly.
        assertTrue(Ui.waitFor(() -> Ui.texts(detail).contains("来文单位\n宜宾市人民政府办公室"), 20));
        assertTrue(Ui.texts(detail).contains("收藏详情"));

        OaUi.withText(list, "删除").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Ui.waitFor(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast()), 20));
        assertTrue(Ui.waitFor(() -> OaUi.count(list) == 0, 20));
    }

    @Test
    public void favouriteDetailTappedOrLeftBeforeItsReplyDoesNotCrash() {
        MyFavouriteListActivity mine = OaUi.open(OaLogin.login("zhangsan"), "我的收藏", MyFavouriteListActivity.class);
        OaUi.tapRow(mine, "安全生产大检查");
        // The detail is only created, not resumed. Its buttons are tapped and the activity
        // destroyed while its replies are still pending, and letRepliesLand then lets them arrive.
        // The test passes as long as nothing throws.
        ActivityController<MyFavouriteDetailActivity> detail = Robolectric.buildActivity(MyFavouriteDetailActivity.class,
                OaLogin.started(mine)).create();
        detail.get().findViewById(R.id.showAll).performClick();
        detail.get().findViewById(R.id.basic_btn_open_file).performClick();
        detail.destroy();
        OaLogin.letRepliesLand();
    }

    /** Opens the folder tree with the button once the folders have come, and taps the folder. */
    static void pickFolder(android.view.View button, String folder) {
        // A one-element array, so the lambda, which can only capture effectively final locals, can
        // hand back the list it found.
        ListView[] tree = new ListView[1];
        // The folders arrive asynchronously. Each attempt opens the dialog; if its list is still
        // empty, it dismisses the dialog and reports false so the wait tries again. Otherwise the
        // dialog stays open for the tap.
        assertTrue(Ui.waitFor(() -> {
            button.performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            tree[0] = (ListView) d.getWindow().getDecorView().findViewById(R.id.listView);
            if (tree[0].getAdapter().getCount() > 0) return true;
            d.dismiss();
            return false;
        }, 20));
        // Idles once more before tapping, so the filled list's rows can be found.
        Ui.idle();
        OaUi.tapRow(tree[0], folder);
    }
}
