/*
 * Plays audio files through one shared static MediaPlayer and keeps static flags for the playing
 * and paused states. playSound creates the player on first use or resets the existing one. It then
 * sets a completion listener that clears isPlaying before it calls the caller's listener, and it
 * loads, prepares and starts the file on the calling thread. Pause, resume and release act on the
 * same player, and after release the next playSound builds a new one.
 */
package im.norlerix.com.imlib.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;

public class MediaManager {
    private static MediaPlayer mMediaPlayer;
    /**
     * Only pauseSound sets this and only resumeSound clears it; playSound and release leave it as
     * it is.
     */
    private static boolean isPause;
    private static boolean isPlaying;

    /**
     * 播放音乐
     */
    public static boolean playSound(String filePath,
        final MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // 设置发生错误监听
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener as well, so
                    // the caller's listener still runs after an error.
                    mMediaPlayer.reset();
                    isPlaying = false;
                    return false;
                }
            });
        } else {
            // reset puts a reused player back into the idle state, and setDataSource needs that
            // state.
            mMediaPlayer.reset();
            isPlaying = false;
        }
        try {

            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //设置音频 播放属性
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(mp);
                    }
                }
            });

            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            // setDataSource lets the caller close the descriptor once the call returns, so the
            // finally block closes the stream even when setting the source fails.
            try {
                mMediaPlayer.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }

            // prepare blocks the calling thread until the file is ready to play.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            isPlaying = true;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            isPlaying = false;
            return false;
        }
    }

    public static MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public static boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 暂停播放
     */
    public static void pauseSound() {
        // Pausing happens only while the player reports that it is playing; otherwise isPause is
        // not set and resumeSound does nothing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
            isPlaying = false;
        }
    }

    /**
     * 恢复播放
     */
    public static void resumeSound() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
            isPlaying = true;
        }
    }

    /**
     * 释放资源
     */
    public static void release() {
        if (mMediaPlayer != null) {
            // The field is set to null after release, so the next playSound creates a new player
            // with a new error listener.
            mMediaPlayer.release();
            mMediaPlayer = null;
            isPlaying = false;
        }
    }

}
