// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.MediaRecorderActivity): a device stand-in without a
// camera. Its "录制" button writes a small placeholder video file and a screenshot (JPEG) into a new folder under the
// JianXiCamera video cache path, starts the "over" activity named by the caller with the extras VIDEO_URI (video path),
// VIDEO_SCREENSHOT (screenshot path) and OUTPUT_DIRECTORY (the folder), and finishes; "取消" just finishes.
package com.mabeijianxi.smallvideorecord2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MediaRecorderActivity extends Activity {

    public static final String OVER_ACTIVITY_NAME = "over_activity_name";
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";
    public static final String VIDEO_URI = "video_uri";
    public static final String VIDEO_SCREENSHOT = "video_screenshot";
    public static final String OUTPUT_DIRECTORY = "output_directory";

    /** A minimal MP4 header (ftyp + empty free box) as the placeholder video content. */
    private static final byte[] PLACEHOLDER_VIDEO = {
            0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2',
            0, 0, 0, 8, 'f', 'r', 'e', 'e'};

    private String overActivityName;
    private MediaRecorderConfig config;

    public static void goSmallVideoRecorder(Activity activity, String overGOActivityName, MediaRecorderConfig config) {
        Intent intent = new Intent(activity, MediaRecorderActivity.class);
        intent.putExtra(OVER_ACTIVITY_NAME, overGOActivityName);
        intent.putExtra(MEDIA_RECORDER_CONFIG_KEY, config);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overActivityName = getIntent().getStringExtra(OVER_ACTIVITY_NAME);
        config = (MediaRecorderConfig) getIntent().getSerializableExtra(MEDIA_RECORDER_CONFIG_KEY);
        if (config == null) {
            config = new MediaRecorderConfig.Buidler().build();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        TextView tip = new TextView(this);
        tip.setText("小视频录制（无摄像头，生成示例视频）");
        tip.setTextColor(Color.WHITE);
        tip.setGravity(Gravity.CENTER);
        root.addView(tip);
        Button record = new Button(this);
        record.setText("录制");
        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
        root.addView(record);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    private void record() {
        String base = JianXiCamera.getVideoCachePath();
        File baseDir = TextUtils.isEmpty(base) ? new File(getCacheDir(), "smallvideo") : new File(base);
        String name = String.valueOf(System.currentTimeMillis());
        File dir = new File(baseDir, name);
        File video = new File(dir, name + ".mp4");
        File screenshot = new File(dir, name + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("mkdirs " + dir);
            }
            OutputStream out = new FileOutputStream(video);
            try {
                out.write(PLACEHOLDER_VIDEO);
            } finally {
                out.close();
            }
            // Only the width and height of the config are read, and only to size the screenshot.
            // The time limits, frame rates, bitrate and thumbnail time, which the library applies
            // while recording, have no effect in this stub.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, config.getSmallVideoWidth()),
                    Math.max(1, config.getSmallVideoHeight()), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF37474F);
            out = new FileOutputStream(screenshot);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
        } catch (IOException e) {
            Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (!TextUtils.isEmpty(overActivityName)) {
            Intent intent = new Intent();
            intent.setClassName(this, overActivityName);
            intent.putExtra(VIDEO_URI, video.getAbsolutePath());
            intent.putExtra(VIDEO_SCREENSHOT, screenshot.getAbsolutePath());
            intent.putExtra(OUTPUT_DIRECTORY, dir.getAbsolutePath());
            startActivity(intent);
        }
        finish();
    }
}
