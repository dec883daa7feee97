/*
 * Records an audio clip to a fixed file, lets the user play it back, and returns the file's path.
 * One button toggles recording. While recording, a Handler tick counts down from MAX_SECONDS once
 * per second and stops the recording at zero. The play and use buttons are disabled during
 * recording and re-enabled after a clean stop. A non-null recorder marks a recording in progress.
 * onDestroy stops any recording and releases the player.
 */
package com.norlerix.qrcore.recording;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norlerix.comm.R;
import com.norlerix.comm.constant.JSConstant;
import com.norlerix.comm.util.FileUtil;

import java.io.File;

/**
 * 自定义音频：录一段声音（最长 MAX_SECONDS 秒）保存到 SD卡 js/file/voice.mp3，
 * 可试听，点"使用录音"后以 RESULT_OK 返回，文件绝对路径在 Intent 的 "path" 中。
 */
public class CustomSoundActivity extends Activity {
    public static final String PATH = "path";
    /**
     * The countdown's start value and the recording limit, shown in timeDown.
     */
    private static final int MAX_SECONDS = 60;
    private static final int REQUEST_AUDIO = 1;

    private Button bntRecord;
    private Button showSound;
    private Button usedBnt;
    private TextView timeDown;
    private TextView soundFile;

    /**
     * Non-null only while recording. The record button uses this to choose between stopping and
     * starting.
     */
    private MediaRecorder recorder;
    private MediaPlayer player;
    /**
     * Every new recording writes to this same file.
     */
    private File file;
    private int secondsLeft;
    private final Handler handler = new Handler();
    /**
     * Runs on the main thread once a second while recording. Sixty ticks take secondsLeft from 60
     * to 0, and the last tick stops the recording.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            timeDown.setText(String.valueOf(secondsLeft));
            if (secondsLeft <= 0) {
                stopRecord();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_sound);
        bntRecord = (Button) findViewById(R.id.bntRecord);
        showSound = (Button) findViewById(R.id.show_sound);
        usedBnt = (Button) findViewById(R.id.used_bnt);
        timeDown = (TextView) findViewById(R.id.timedown);
        soundFile = (TextView) findViewById(R.id.sound_file);
        timeDown.setText(String.valueOf(MAX_SECONDS));
        // The folder on external storage is created first so the recorder can write into it.
        file = new File(FileUtil.creatSDDir(JSConstant.SDPath + File.separator + JSConstant.SDFile),
                JSConstant.CustomSoundName);

        bntRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second press stops the current recording early.
                if (recorder != null) {
                    stopRecord();
                } else if (Build.VERSION.SDK_INT >= 23
                        && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // Once permission is granted, recording starts from the permission callback,
                    // not here.
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO);
                } else {
                    startRecord();
                }
            }
        });
        showSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        usedBnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The button is disabled during recording and re-enabled only after a clean stop.
                intent.putExtra(PATH, file.getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A denied request, or any other request code, shows the failure toast.
        if (requestCode == REQUEST_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecord();
        } else {
            Toast.makeText(this, R.string.record_init_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void startRecord() {
        // Playback is released before the file is written again.
        releasePlayer();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed prepare or start sets recorder back to null, so the next press tries a
            // fresh start.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            Toast.makeText(this, R.string.record_init_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts only after recording has actually begun.
        secondsLeft = MAX_SECONDS;
        timeDown.setText(String.valueOf(secondsLeft));
        bntRecord.setText("停止录音");
        showSound.setEnabled(false);
        usedBnt.setEnabled(false);
        // The first tick comes after one second; after that, tick posts itself again.
        handler.postDelayed(tick, 1000);
    }

    private void stopRecord() {
        // Removed first so no pending tick runs after a manual stop or onDestroy.
        handler.removeCallbacks(tick);
        // Returns quietly when not recording, which onDestroy relies on.
        if (recorder == null) {
            return;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            // 录音时间过短时 stop 会失败，文件不可用
            e.printStackTrace();
            ok = false;
        }
        // The recorder is released even after a failed stop.
        recorder.release();
        recorder = null;
        bntRecord.setText("重新录音");
        if (ok) {
            soundFile.setText(file.getAbsolutePath());
            showSound.setEnabled(true);
            usedBnt.setEnabled(true);
        } else {
            Toast.makeText(this, R.string.record_init_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void play() {
        // Each press builds a new player and plays from the start.
        releasePlayer();
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            // Prepares synchronously on the main thread for the local file.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
            Toast.makeText(this, R.string.record_play_fail, Toast.LENGTH_SHORT).show();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops an unfinished recording so the recorder and the countdown do not outlive the
        // activity.
        stopRecord();
        releasePlayer();
        super.onDestroy();
    }
}
