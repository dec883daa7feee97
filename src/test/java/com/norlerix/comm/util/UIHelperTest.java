/*
 * Drives UIHelper's message dialogs, its toasts and loading dialog, and T's toasts inside a
 * Robolectric activity, reading the results through ShadowDialog and ShadowToast. The record
 * callback appends each close type to closes, so the list keeps the order of closes across a whole
 * test. shown and click run Ui.idle, so posted work settles before the latest dialog is read or
 * checked.
 */
package com.norlerix.comm.util;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.norlerix.comm.R;
import com.norlerix.comm.app.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Alert/confirm dialogs, toasts and the loading dialog of UIHelper and T. */
@RunWith(RobolectricTestRunner.class)
public class UIHelperTest {

    private TestActivity activity;
    /**
     * One entry for each callback, in the order the dialogs were closed.
     */
    private final List<UIHelper.CloseType> closes = new ArrayList<>();
    private final UIHelper.CallBack record = new UIHelper.CallBack() {
        @Override
        public void OnClick(UIHelper.CloseType type) {
            closes.add(type);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    private Dialog shown() {
        Ui.idle();
        // Only the most recent dialog is returned, so each ShowMessage has to be read here before
        // the next one opens.
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog d, int id) {
        // Looks the button up by id in the dialog's own views, then lets its handling run.
        d.findViewById(id).performClick();
        Ui.idle();
    }

    /** The OA dial confirmation: question, both buttons, OK reports Submit and closes. */
    @Test
    public void confirmDialogReportsSubmit() {
        UIHelper.ShowMessage(activity, "操作提示", "是否拨打此号码？", UIHelper.MessageType.Quest, record);
        Dialog d = shown();
        // Ui.texts ends every text with a newline: title, message, then the cancel and OK buttons
        // in that order.
        assertEquals("操作提示\n是否拨打此号码？\n取消\n确定\n", Ui.texts(d.getWindow().getDecorView()));
        click(d, R.id.btnOk);
        assertFalse(d.isShowing());
        assertEquals("[Submit]", closes.toString());
    }

    @Test
    public void closingWaysAndPlainPrompts() {
        UIHelper.ShowMessage(activity, "操作提示", "是否拨打此号码？", UIHelper.MessageType.Quest, record);
        Dialog d = shown();
        // Closing with the cancel button reports Close, the first entry in the list checked below.
        click(d, R.id.btnCancel);
        assertFalse(d.isShowing());
        UIHelper.ShowMessage(activity, "t", "m", UIHelper.MessageType.Quest, record);
        d = shown();
        d.onBackPressed(); // not cancelable
        assertTrue(d.isShowing());
        // The escape control also reports Close, making the second entry.
        click(d, R.id.dailgo_esc);
        assertFalse(d.isShowing());
        UIHelper.ShowMessage(activity, "t", "m", UIHelper.MessageType.Quest, record);
        d = shown();
        // Cancelling the dialog itself reports Cancel rather than Close.
        d.cancel();
        // Idling lets the cancel handling run before closes is read.
        Ui.idle();
        assertEquals("[Close, Close, Cancel]", closes.toString());

        // a prompt: default title, no cancel button, no callback to call
        UIHelper.ShowMessage(activity, "办理完成");
        d = shown();
        // The one-argument prompt supplies the default title and shows only the OK button.
        assertEquals("提示\n办理完成\n确定\n", Ui.texts(d.getWindow().getDecorView()));
        // The cancel button is GONE, not just hidden, so it takes no space.
        assertEquals(View.GONE, d.findViewById(R.id.btnCancel).getVisibility());
        click(d, R.id.btnOk);
        assertFalse(d.isShowing());
        // the advice popup passes the message first and the title second
        UIHelper.ShowMessage(activity, "同意", "意见说明:");
        assertEquals("意见说明:\n同意\n确定\n", Ui.texts(shown().getWindow().getDecorView()));
    }

    @Test
    public void toastsShareOneToast() {
        UIHelper.ToastMessage(activity, "保存成功");
        Toast first = ShadowToast.getLatestToast();
        UIHelper.ToastMessage(activity, "密码修改成功", Toast.LENGTH_LONG);
        // The same Toast object is reused: the second call replaces its text and raises its
        // duration to LENGTH_LONG.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
        // The resource-id overload shows the string the id resolves to.
        UIHelper.ToastMessage(activity, R.string.str_btn_ok);
        assertEquals("确定", ShadowToast.getTextOfLatestToast());

        T.ShowToast(activity, "下载完成", T.longTime);
        // T's toast is a separate toast from UIHelper's; it too is reused on the next call.
        Toast t = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, t.getDuration());
        T.ShowToast(activity, "已发送", T.shortTime);
        assertSame(t, ShadowToast.getLatestToast());
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
        // shortTime on the reused toast sets its duration back to LENGTH_SHORT.
        assertEquals(Toast.LENGTH_SHORT, t.getDuration());
    }

    @Test
    public void loadingDialogStaysUntilDismissed() {
        Dialog d = UIHelper.createLoadingDialog(activity);
        d.show();
        Ui.idle();
        // The loading dialog shows its text and nothing else.
        assertEquals("加载中...\n", Ui.texts(d.getWindow().getDecorView()));
        d.onBackPressed();
        // Back does not close it; only dismissing it does.
        assertTrue(d.isShowing());
    }
}
