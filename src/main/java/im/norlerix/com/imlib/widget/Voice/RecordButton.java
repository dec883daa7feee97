/*
 * Drives an AudioRecorder from touch events. DOWN starts recording and arms a 60-second timer,
 * MOVE sets a cancel flag when the finger rises far enough above the button, and UP or CANCEL ends
 * through finishRecord. finishRecord resets the label and the timer, then deletes the file, drops
 * it as too short, or reports the path and seconds to the listener. mRecording guards against
 * finishing twice, e.g. an UP after the timer has already ended the recording.
 */
package im.norlerix.com.imlib.widget.Voice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.blankj.utilcode.util.ToastUtils;

import java.io.IOException;

/**
 * 按住说话：按下开始录音，松开结束并把文件路径和秒数交给 RecordListener；
 * 按住时手指上滑超过按钮高度再松开则取消；不足 1 秒不发送；最长 60 秒自动结束。
 */
public class RecordButton extends Button {

    private static final long MIN_RECORD_MS = 1000;
    private static final long MAX_RECORD_MS = 60 * 1000;

    private AudioRecorder mAudioRecorder;
    private RecordListener mRecordListener;
    private boolean mRecording;
    private boolean mWantCancel;
    private long mStartTime;
    /**
     * Uses a main-looper handler so the timeout runs on the UI thread, where the text and pressed
     * state are changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mMaxTimeRunnable = new Runnable() {
        @Override
        public void run() {
            finishRecord(false);
        }
    };

    public interface RecordListener {
        void recordEnd(String audioPath, float audioTime);
    }

    public RecordButton(Context context) {
        super(context);
        // Only this constructor sets the initial label.
        setText("按住 说话");
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        mAudioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        mRecordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    // Y is relative to the button's top, so the finger must be more than one
                    // button height above it, e.g. below -120 for a 120 px button.
                    mWantCancel = event.getY() < -getHeight();
                    setText(mWantCancel ? "松开手指，取消发送" : "松开 结束");
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishRecord(mWantCancel);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        if (mAudioRecorder == null) {
            mAudioRecorder = new AudioRecorder();
        }
        mWantCancel = false;
        try {
            mAudioRecorder.start();
        } catch (IOException e) {
            ToastUtils.showShort("录音失败，请检查录音权限");
            // mRecording stays false, so the later UP only resets the label.
            return;
        }
        mRecording = true;
        mStartTime = SystemClock.elapsedRealtime();
        setPressed(true);
        setText("松开 结束");
        mHandler.postDelayed(mMaxTimeRunnable, MAX_RECORD_MS);
    }

    private void finishRecord(boolean cancel) {
        // The timer and label are reset even when nothing is recording, such as after a failed
        // start.
        mHandler.removeCallbacks(mMaxTimeRunnable);
        setPressed(false);
        setText("按住 说话");
        if (!mRecording) {
            return;
        }
        mRecording = false;
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        if (cancel) {
            mAudioRecorder.cancel();
            return;
        }
        String path = mAudioRecorder.stop();
        // A recording shorter than one second is stopped and then deleted; e.g. 800 ms is dropped
        // with a toast.
        if (duration < MIN_RECORD_MS) {
            mAudioRecorder.deleteFile();
            ToastUtils.showShort("录音时间太短");
            return;
        }
        if (mRecordListener != null) {
            // Duration is reported in seconds as a float, e.g. 2500 ms gives 2.5.
            mRecordListener.recordEnd(path, duration / 1000f);
        }
    }
}
