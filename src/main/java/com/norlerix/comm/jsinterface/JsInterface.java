/*
 * Bridges JavaScript calls from a WebView to native device features. Each @JavascriptInterface
 * method hands off to a helper or starts an activity for result with a JSConstant request code, so
 * those results arrive in the hosting activity's onActivityResult under that code. Sensor readings
 * and location strings instead flow back through listener fields that the host sets with the
 * setter methods. Until a listener is set, those values are dropped. Every constructor first
 * creates the storage folders.
 */
package com.norlerix.comm.jsinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.norlerix.comm.constant.JSConstant;
import com.norlerix.comm.jsinterface.utils.CallPhoneUtils;
import com.norlerix.comm.jsinterface.utils.GPSUtils;
import com.norlerix.comm.jsinterface.utils.OpenCameraUtils;
import com.norlerix.comm.jsinterface.utils.OpenFlashLightUtils;
import com.norlerix.comm.jsinterface.utils.OpenPhotoUtils;
import com.norlerix.comm.jsinterface.utils.OpenSensorUtils;
import com.norlerix.comm.util.FileUtil;
import com.norlerix.comm.video.SettingOperate;
import com.norlerix.qrcore.core.CaptureActivity;
import com.norlerix.qrcore.recording.CustomSoundActivity;

import java.io.File;

/**
 * @ClassName: JsInterface
 * @Description: 提供JS接口 完成native功能
 */
public class JsInterface {
    /**
     * One callback carries both success and failure text, so a receiver cannot tell them apart by
     * method, only by content.
     */
    private OnGPSInfo gpsInfo;
    private OnLightSensorToJS lightSensor;
    private OnOrientationSensorJS orientationSensor;
    WebView webView;
    public OnOpenChoosePhotoListen listen;
    Activity activity;
    Context context;

    /**
     * Only this constructor stores context, and activity is set only when that context is an
     * Activity. The methods below use activity, not context.
     */
    public JsInterface(Context context) {
        creatSDFile();
        this.context = context;
        if (context instanceof Activity) this.activity = (Activity) context;
    }

    public JsInterface(Activity activity) {
        creatSDFile();
        this.activity = activity;
    }

    public JsInterface(Activity activity, WebView webView) {
        creatSDFile();
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * 在SD卡创建文件夹
     */
    private void creatSDFile() {
        // The "js" root is requested before the image, file and video folders that are built as
        // paths beneath it.
        FileUtil.creatSDDir(JSConstant.SDPath);
        FileUtil.creatSDDir(JSConstant.SDPath + File.separator + JSConstant.SDImage);
        FileUtil.creatSDDir(JSConstant.SDPath + File.separator + JSConstant.SDFile);
        FileUtil.creatSDDir(JSConstant.SDPath + File.separator + JSConstant.SDVideo);
    }

    /**
     * 打开方向感应
     */
    @JavascriptInterface
    public void openOrientationSensor() {
        // Each call registers a fresh listener, and OpenSensorUtils unregisters the previous
        // orientation listener. The null check runs per event, so a listener set later still
        // starts receiving values.
        OpenSensorUtils.openOrientationSensorForJs(activity, new OpenSensorUtils.OnSensorChange() {
            @Override
            public void OnSensorChangeValue(float value) {
                if (orientationSensor != null) {
                    orientationSensor.OnOrientationSensorCall(value);
                }
            }
        });

    }

    /**
     * 打开光强感应
     */
    @JavascriptInterface
    public void openLightSensor() {
        // Same pattern as the orientation sensor, for light readings in lux. A repeat call
        // replaces the earlier light listener.
        OpenSensorUtils.openLightSensorForJs(activity, new OpenSensorUtils.OnLightSensor() {

            @Override
            public void onLightSensor(float value) {
                if (lightSensor != null) {
                    lightSensor.OnLightSensorCallJS(value);
                }
            }
        });

    }

    /**
     * 打开手电筒
     */
    @JavascriptInterface
    public void openFlashLight() {
        // Toggles the torch: the first call turns it on and the next turns it off.
        OpenFlashLightUtils.openLight(activity);
    }

    /**
     * 打开摄像头
     */
    @JavascriptInterface
    public void openCamera() {
        // Passes the "js/image" folder and the fixed name camera.jpg. The photo result returns to
        // the activity with request code 0.
        OpenCameraUtils.OpenCamera(activity, JSConstant.SDPath + File.separator + JSConstant.SDImage, JSConstant.openCameraImageName,
                JSConstant.OpenCameraCode);

    }

    /**
     * 打开相册
     */
    @JavascriptInterface
    public void openPhoto() {
        // Result returns to the activity with request code 7.
        OpenPhotoUtils.OpenPhoto(activity, JSConstant.OpenPhotoCode);

    }

    /**
     * 打开相册或者相机 dialog选择
     */
    @JavascriptInterface
    public void openChoose() {
        // Does nothing by itself; the host decides what to show through the listener, for example
        // a ChoosePhotoUtils dialog.
        if (listen != null)
            listen.OpenChoose();

    }

    /**
     * 打开二维码扫描
     */
    @JavascriptInterface
    public void codeScanning() {
        // The scan result is delivered to the activity's onActivityResult with request code 1.
        Intent i = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(i, JSConstant.CodeScanningCode);

    }

    /**
     * 自定义音频
     */
    @JavascriptInterface
    public void customSound() {
        Intent i = new Intent(activity, CustomSoundActivity.class);
        activity.startActivityForResult(i, JSConstant.CustomSoundCode);

    }

    /**
     * 打开系统蓝牙设置
     */
    @JavascriptInterface
    public void openBlueTooth() {
        // Opens the system Bluetooth settings screen with plain startActivity, so no result comes
        // back.
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        activity.startActivity(intent);

    }

    @JavascriptInterface
    public void openGps() {
        // If GPS is already on, only a toast appears; otherwise location settings open with
        // request code 6.
        GPSUtils.openGPS(activity, JSConstant.OpenGps);

    }

    @JavascriptInterface
    public void getLocation() {
        // When GPS is off, GPSUtils only opens settings and neither callback fires. When it is on,
        // gpsInfo can be called twice: at once with the last known location or a failure message,
        // then again on the first fix.
        GPSUtils.getGPSInfo(activity, new GPSUtils.IResult() {

            @Override
            public void onSuccess(String obj) {
                if (gpsInfo != null)
                    gpsInfo.onCall(obj);
            }

            @Override
            public void onFailure(String msg) {
                if (gpsInfo != null)
                    gpsInfo.onCall(msg);
            }
        }, JSConstant.OpenGps);
    }

    /**
     * 打开电话
     *
     * @param number
     */
    @JavascriptInterface
    public void callPhone(String number) {
        CallPhoneUtils.callPhone(number, activity);
    }

    // 录像
    @JavascriptInterface
    public void recordVideo() {
        // SettingOperate supplies the intent and request code, and the activity launches it for
        // result. The string is passed as the chooser title.
        SettingOperate mSettingOperate = new SettingOperate(activity);
        mSettingOperate.selectVedio(new SettingOperate.IntentCallBack() {
            @Override
            public void startIntent(Intent intent, int code) {
                activity.startActivityForResult(intent, code);
            }
        }, "选择视频");
    }

    public void setOnGPSInfo(OnGPSInfo gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public void SetOnOpenChoosePhotoListen(OnOpenChoosePhotoListen listen) {
        this.listen = listen;
    }

    public void setOnLightSensorToJS(OnLightSensorToJS lightSensor) {
        this.lightSensor = lightSensor;
    }

    public void setOnOrientationSensorJS(OnOrientationSensorJS orientationSensor) {
        this.orientationSensor = orientationSensor;
    }

    public interface OnGPSInfo {
        void onCall(String content);
    }

    public interface OnOpenChoosePhotoListen {
        void OpenChoose();
    }

    public interface OnLightSensorToJS {
        void OnLightSensorCallJS(float lux);
    }

    public interface OnOrientationSensorJS {
        void OnOrientationSensorCall(float a);
    }

}
