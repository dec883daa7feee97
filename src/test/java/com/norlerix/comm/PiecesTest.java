/*
 * Robolectric tests for several UI helpers, each driven through a TestActivity built fresh in
 * setUp. Callbacks append to the calls list, so one assertion checks both the values reported and
 * their order. Ui.idle runs pending main-looper work after each show or click. tearDown resets the
 * static Bluetooth-support setting that one test turns off.
 */
package com.norlerix.comm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.norlerix.comm.app.ChartInputFilter;
import com.norlerix.comm.app.TestActivity;
import com.norlerix.comm.jsinterface.utils.ChoosePhotoUtils;
import com.norlerix.comm.jsinterface.utils.MyDialogFragment;
import com.norlerix.comm.jsinterface.utils.OpenBlueToothUtils;
import com.norlerix.comm.jsinterface.utils.OpenGpsUtils;
import com.norlerix.comm.util.SingleDialogFragment;
import com.norlerix.comm.widget.DisScrollView;
import com.norlerix.comm.widget.DrawableStateButton;
import com.norlerix.comm.widget.EnableTextWatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choice dialogs, photo-source sheet, GPS and Bluetooth helpers, input filter, widgets. */
@RunWith(RobolectricTestRunner.class)
public class PiecesTest {

    private TestActivity activity;
    /**
     * JUnit makes a new instance per test, so the list starts empty each time.
     */
    private final List<Object> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
    }

    @Test
    public void choiceDialogsReportTheClickedLabel() {
        SingleDialogFragment f = SingleDialogFragment.getInstance();
        f.setDetails("确定删除该意见？");
        f.setStrbtn1("取消");
        f.setStrbtn3("确定");
        f.setOnClickChooseListen((fragment, which) -> calls.add(which));
        f.show(activity.getFragmentManager(), "single");
        Ui.idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // No title was set, so this is the default title.
        assertEquals("系统提示:", shadowOf(d).getTitle().toString());
        assertEquals("确定删除该意见？", shadowOf(d).getMessage().toString());
        // No middle label was set, so the neutral button is hidden.
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        // The positive button carries the third label and reports "确定".
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertFalse(d.isShowing());

        // the shared instance, shown twice
        for (String pick : new String[]{"稍后", "取消"}) {
            MyDialogFragment m = MyDialogFragment.getInstance();
            m.setTitle("更新");
            m.setStrbtn1("取消");
            m.setStrbtn2("稍后");
            // The listener is replaced on each pass, so each click is recorded once. No message
            // was set, so the default message shows.
            m.setOnClickChooseListen((fragment, which) -> calls.add(which));
            m.show(activity.getFragmentManager(), "my");
            Ui.idle();
            d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("请设置提示内容!", shadowOf(d).getMessage().toString());
            // The second label maps to the neutral button and the first to the negative one.
            d.getButton(pick.equals("稍后") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE).performClick();
            Ui.idle();
        }
        // The order is the single dialog's positive click, then neutral, then negative.
        assertEquals("[确定, 稍后, 取消]", calls.toString());
    }

    @Test
    public void photoSheetGivesAlbumOrCameraCode() {
        for (int id : new int[]{R.id.dialog_btn_photo, R.id.dialog_btn_OpenCamera, R.id.dialog_btn_cancle}) {
            ChoosePhotoUtils sheet = ChoosePhotoUtils.getInstance(activity, activity);
            sheet.setOnClickListen((fragment, code) -> calls.add(code));
            sheet.show(activity.getFragmentManager(), "photo");
            Ui.idle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals("从相册选择\n拍照\n取消\n", Ui.texts(d.getWindow().getDecorView()));
            d.findViewById(id).performClick();
            Ui.idle();
            assertFalse(d.isShowing());
        }
        // The album gives 7 and the camera 0; cancel reports nothing, so three clicks leave two
        // codes.
        assertEquals("[7, 0]", calls.toString());
    }

    @Test
    public void photoSheetSurvivesRotation() {
        // A separate controller is needed so that recreate can be called on it.
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class).setup();
        ChoosePhotoUtils.getInstance(screen.get(), screen.get()).show(screen.get().getFragmentManager(), "photo");
        Ui.idle();
        // recreate destroys and rebuilds the activity, and the sheet comes back with the same
        // three labels.
        screen.recreate();
        Ui.idle();
        assertEquals("从相册选择\n拍照\n取消\n", Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void gpsHelperTellsThePage() {
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WebView web = new WebView(activity);
        new OpenGpsUtils(activity, web).getLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(104.64);
        fix.setLatitude(28.75);
        // The simulated fix is delivered to the listener that getLocation registered, and idle
        // runs the resulting toast and page call.
        gps.simulateLocation(fix);
        Ui.idle();
        assertEquals("当前经度：104.64-纬度：28.75", ShadowToast.getTextOfLatestToast());
        // The same text goes to the page as the argument of getLocationInfo.
        assertEquals("javascript:getLocationInfo('当前经度：104.64-纬度：28.75')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void bluetoothOffAsksToEnable() {
        ShadowBluetoothAdapter bt = shadowOf(BluetoothAdapter.getDefaultAdapter());
        bt.setEnabled(true);
        OpenBlueToothUtils.openBlueTooth(activity);
        // With Bluetooth on, nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        bt.setEnabled(false);
        OpenBlueToothUtils.openBlueTooth(activity);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivity().getAction());
        // With no Bluetooth support there is no adapter, so a toast is shown; tearDown restores
        // support.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        OpenBlueToothUtils.openBlueTooth(activity);
        assertEquals("本机没有找到蓝牙硬件或驱动！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputFilterAndEnableWatcher() {
        EditText edit = new EditText(activity);
        Button send = new Button(activity);
        send.setEnabled(false);
        edit.addTextChangedListener(new EnableTextWatcher(send));
        edit.setFilters(new InputFilter[]{new ChartInputFilter("0123456789X")});
        // Only characters in the allowed set survive, case-sensitively. "51a0-2x X" drops a, -,
        // lower-case x and the space, giving "5102X".
        edit.setText("51a0-2x X");
        assertEquals("5102X", edit.getText().toString());
        // The watcher enables the button once the text is not empty.
        assertTrue(send.isEnabled());
        // Appended text is filtered too: "中" is dropped and "9" kept.
        edit.append("中9");
        assertEquals("5102X9", edit.getText().toString());
        edit.setText("abc");
        assertEquals("", edit.getText().toString());
        // Empty text disables the button again.
        assertFalse(send.isEnabled());
    }

    @Test
    public void stateButtonAndScrollView() {
        DrawableStateButton b = new DrawableStateButton(activity);
        b.SetOnStateChanged(state -> calls.add(Arrays.toString(state)));
        b.setPressed(true);
        // The latest state array passed to the callback holds the pressed-state attribute.
        assertTrue(calls.get(calls.size() - 1).toString().contains(String.valueOf(android.R.attr.state_pressed)));

        DisScrollView scroll = new DisScrollView(activity, Robolectric.buildAttributeSet().build());
        View content = new View(activity);
        content.setMinimumHeight(1200);
        scroll.addView(content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
        activity.setContentView(scroll, lp);
        Ui.idle();
        // A down event is not consumed and does not scroll, even with 1200 of content in a
        // 400-high view.
        assertFalse(scroll.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertEquals(0, scroll.getScrollY());
        lp.height = 200; // the keyboard comes up: the view shrinks and shows its end
        scroll.setLayoutParams(lp);
        Ui.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After shrinking to 200 the view scrolls to its end, 1200 - 200 = 1000, within the 300 ms
        // run on the looper.
        assertEquals(1000, scroll.getScrollY());
    }
}
