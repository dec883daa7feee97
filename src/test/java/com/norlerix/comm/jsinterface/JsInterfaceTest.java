/*
 * Tests JsInterface as the page reaches it: registered on a WebView under the name "JsInterface"
 * and read back from the WebView shadow. A page method that opens another screen is checked by the
 * intent and request code the activity received, and next pulls the next started-for-result entry.
 * The GPS test builds a second bridge from the Context alone and collects its text through
 * setOnGPSInfo.
 */
package com.norlerix.comm.jsinterface;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.WebView;

import com.norlerix.comm.app.TestActivity;
import com.norlerix.comm.util.FileUtil;
import com.norlerix.qrcore.core.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The JavaScript bridge, registered on a WebView and called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {

    private TestActivity activity;
    private ShadowActivity shadow;
    private JsInterface page;

    @Before
    public void setUp() {
        // a new process would take this test's storage root (the class keeps the first test's)
        FileUtil.SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        shadow = shadowOf(activity);
        WebView web = new WebView(activity);
        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new JsInterface(activity, web), "JsInterface");
        // The object the WebView holds is the one the page would call, so tests call through it.
        page = (JsInterface) shadowOf(web).getJavascriptInterface("JsInterface");
    }

    private ShadowActivity.IntentForResult next() {
        return shadow.getNextStartedActivityForResult();
    }

    @Test
    public void pageStartsScannerCameraAndAlbum() {
        page.codeScanning();
        ShadowActivity.IntentForResult scan = next();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // Request codes seen here: scanner 1, camera 0, album 7, video recording 4, local video 5,
        // GPS settings 6.
        assertEquals(1, scan.requestCode);

        page.openCamera();
        ShadowActivity.IntentForResult camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(0, camera.requestCode);
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a content URI ending in js/image/camera.jpg, not to a raw file
        // path.
        assertEquals("content://com.norlerix.yibinoa.activity.provider/external/js/image/camera.jpg", out.toString());

        page.openPhoto();
        ShadowActivity.IntentForResult photo = next();
        assertEquals(Intent.ACTION_PICK, photo.intent.getAction());
        assertEquals("image/*", photo.intent.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.intent.getData());
        assertEquals(7, photo.requestCode);
    }

    @Test
    public void scannerAsksForTheCameraOnceWhenDenied() {
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class).setup();
        // The scanner asks for the camera permission as soon as it starts.
        ShadowActivity.PermissionsRequest asked = shadowOf(scanner.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // the system dialog pauses the scanner; the user says no and the scanner resumes
        scanner.pause();
        scanner.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        scanner.resume();
        // The same request object is still the last one, so no second request was made after the
        // refusal and resume.
        assertSame(asked, shadowOf(scanner.get()).getLastRequestedPermission());
    }

    @Test
    public void gpsOffAsksForTheSettingAndOnReportsTheFix() {
        ShadowLocationManager gps = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // Location permission is granted so getLocation goes on to check the provider.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final List<String> told = new ArrayList<>();
        JsInterface bridge = new JsInterface((Context) activity);
        bridge.setOnGPSInfo(told::add);

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        bridge.getLocation();
        assertEquals("请开启GPS！", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult settings = next();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(6, settings.requestCode);
        // With GPS off, getLocation toasts, opens location settings with code 6 and reports
        // nothing.
        assertEquals(0, told.size());

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        bridge.openGps();
        assertEquals("GPS模块正常", ShadowToast.getTextOfLatestToast());
        // With GPS on, openGps only toasts and starts nothing.
        assertNull(next());
        bridge.getLocation();
        // Without a fix, getLocation reports the placeholder at once; the real fix is reported
        // later, after the simulated update.
        assertEquals("[未获取到GPS信息]", told.toString());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(104.64);
        fix.setLatitude(28.75);
        gps.simulateLocation(fix);
        Ui.idle();
        assertEquals("[未获取到GPS信息, 当前经度：104.64-纬度：28.75]", told.toString());
    }

    @Test
    public void torchToggles() {
        page.openFlashLight();
        assertEquals("手电筒已打开", ShadowToast.getTextOfLatestToast());
        // The same bridge keeps the torch state between calls, so a second call turns it off.
        page.openFlashLight();
        assertEquals("手电筒已关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callDialsOrCallsByPermission() {
        page.callPhone("13800000000");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000000", dial.getDataString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.callPhone(" 13800000000 ");
        // Without CALL_PHONE a dial screen opens; with it the number is called directly.
        assertEquals(Intent.ACTION_CALL, shadow.getNextStartedActivity().getAction());
        page.callPhone("");
        assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        // An empty number only toasts and starts nothing.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void videoChoiceGivesRecordOrLocalCode() {
        page.recordVideo();
        Ui.idle();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("选择视频", shadowOf(choose).getTitle().toString());
        shadowOf(choose).clickOnItem(0);
        ShadowActivity.IntentForResult record = next();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.intent.getAction());
        // The first item records video with code 4, and the second picks a local video with code
        // 5.
        assertEquals(4, record.requestCode);
        page.recordVideo();
        Ui.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult local = next();
        assertEquals("video/*", local.intent.getType());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, local.intent.getData());
        assertEquals(5, local.requestCode);
    }
}
