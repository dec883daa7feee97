/*
 * Scans barcodes from the camera preview. The camera is opened in onResume once camera permission
 * is granted and closed in onPause. The preview starts only when both the camera and the surface
 * exist: whichever of the two arrives last calls startPreview. Each preview frame goes to a new
 * background thread for ZXing decoding, and a volatile flag drops frames that arrive in the
 * meantime. The first successful decode returns the text and format to the caller and finishes the
 * activity.
 */
package com.norlerix.qrcore.core;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.norlerix.comm.R;

/**
 * 二维码/条码扫描：用相机预览帧逐帧解码，解出后以 RESULT_OK 返回，
 * 文本在 Intent 的 "result" 中，码制名（如 QR_CODE）在 "format" 中。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String RESULT = "result";
    public static final String FORMAT = "format";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;

    private SurfaceHolder surfaceHolder;
    /**
     * Set by the surface callbacks, so openCamera knows whether the preview can start at once.
     */
    private boolean hasSurface;
    private Camera camera;
    private TextView statusView;
    /**
     * Shared by the decode threads. Only one decode runs at a time because of the decoding flag.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * True while a frame is being decoded. It is written both on the preview callback thread and
     * on the decode thread, hence volatile.
     */
    private volatile boolean decoding;
    /**
     * Set after a refusal so that onResume, which runs again when the permission dialog closes,
     * does not ask again in a loop.
     */
    private boolean permissionDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture);
        statusView = (TextView) findViewById(R.id.status_view);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permission is only checked on API 23 and later.
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            }
            return;
        }
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            permissionDenied = true;
            statusView.setText(R.string.msg_camera_framework_bug);
        }
    }

    @Override
    protected void onPause() {
        // Releasing the camera in onPause frees it while the activity is not in front; onResume
        // opens it again.
        closeCamera();
        super.onPause();
    }

    private void openCamera() {
        // Guards against opening twice, e.g. when both the permission result and onResume call
        // this method.
        if (camera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera. It returns null when the device has none.
            camera = Camera.open();
            if (camera == null) {
                statusView.setText(R.string.msg_camera_framework_bug);
                return;
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Rotates only the on-screen preview for portrait. The frames passed to
                // onPreviewFrame stay unrotated.
                camera.setDisplayOrientation(90);
            }
            if (hasSurface) {
                startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            camera = null;
            statusView.setText(R.string.msg_camera_framework_bug);
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            statusView.setText(R.string.msg_camera_framework_bug);
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed before stopping so that no frame arrives after release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera keeps running until onPause, and the preview restarts on the next
        // surfaceCreated.
        hasSurface = false;
    }

    /**
     * 每个预览帧（NV21）交给后台线程解码；上一帧还在解码时丢弃本帧
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Skips frames while a decode is in progress. The frame array is handed to the decode
        // thread as it is.
        if (decoding || data == null || cam == null) {
            return;
        }
        // The preview size is read for each frame so the raw bytes can be interpreted.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // Set before the thread starts so the next frame is dropped.
        decoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height);
                if (result == null) {
                    // Only a failed frame clears the flag. After a success the flag stays set, so
                    // no further frames are decoded before finish.
                    decoding = false;
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra(RESULT, result.getText());
                        intent.putExtra(FORMAT, result.getBarcodeFormat().toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * 解码一帧YUV数据，解不出时返回null
     */
    Result decode(byte[] data, int width, int height) {
        // Uses the whole frame as the scan area and only its luminance plane, which is the first
        // width*height bytes; e.g. a 640x480 frame reads 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // Any failure, including finding no code, just means this frame yields null.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            return null;
        } finally {
            // Reset after every attempt so no reader state carries over from one frame to the
            // next.
            reader.reset();
        }
    }
}
