/*
 * Wraps one MediaRecorder at a time, recording the microphone as AMR-NB into a new UUID-named .amr
 * file. start creates the file and the recorder. stop ends the recording and frees the recorder
 * but keeps the path, so cancel and deleteFile can still remove that file afterwards.
 */
package im.norlerix.com.imlib.widget.Voice;

import android.media.MediaRecorder;
import android.os.Environment;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import im.norlerix.com.imlib.utils.IMTools;

/**
 * 录音：用话筒录成 AMR 文件，放在 IM 的 voice 目录（收到的语音也存成 .amr）。
 */
public class AudioRecorder {

    private MediaRecorder mRecorder;
    private String mFilePath;

    /**
     * 开始录一个新文件。
     */
    public void start() throws IOException {
        // Falls back to a voice folder on external storage when the IM voice path is empty.
        String dir = IMTools.getPublicVoicePath();
        if (StringUtils.isEmpty(dir)) {
            dir = Environment.getExternalStorageDirectory() + "/voice/";
        }
        FileUtils.createOrExistsDir(dir);
        mFilePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();

        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, format, encoder and output file set in this order before
        // prepare and start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mFilePath);
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException | RuntimeException e) {
            // A recorder that failed to start is released, and the failure is rethrown as an
            // IOException that keeps the cause.
            release();
            throw new IOException("录音启动失败", e);
        }
    }

    /**
     * 结束录音，返回文件路径（没有在录时返回上一次的路径）。
     */
    public String stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (RuntimeException e) {
                // 录音时间太短时 stop 会抛出异常，这时文件无效
                deleteFile();
            }
            // The recorder is released even when stop failed, so the next start begins with a
            // fresh one.
            release();
        }
        return mFilePath;
    }

    /**
     * 取消：结束录音并删除文件。
     */
    public void cancel() {
        stop();
        deleteFile();
    }

    /**
     * 当前音量（0～32767），没有在录时为 0。
     */
    public int getMaxAmplitude() {
        try {
            // MediaRecorder returns the peak since the previous call, so polling gives the level
            // over each interval; errors read as 0.
            return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void deleteFile() {
        if (mFilePath != null) {
            FileUtils.delete(mFilePath);
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
