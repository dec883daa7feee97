/*
 * Plays the default notification tone through Ringtone and raw-resource sounds through one
 * MediaPlayer held by a process-wide instance. playMediaPlayer and stopMediaPlayer are
 * synchronized on that instance, and starting a sound stops and releases the previous player
 * first.
 */
package im.norlerix.com.imlib.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * 提示音：新消息提示音、来电铃声
 */
public class SoundConfigUtils {

    private static SoundConfigUtils instance;
    private Context mContext;
    private MediaPlayer mMediaPlayer;

    private SoundConfigUtils(Context context) {
        // Keeps the application context so the singleton does not hold an Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized SoundConfigUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SoundConfigUtils(context);
        }
        return instance;
    }

    /**
     * 播放系统默认的通知提示音
     */
    public void play() {
        try {
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Each call makes a new Ringtone, which stopMediaPlayer does not stop.
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放 raw 资源中的声音
     *
     * @param streamType 音频流类型（AudioManager.STREAM_*）
     * @param looping    是否循环
     * @param rawId      R.raw 中的资源
     */
    public synchronized void playMediaPlayer(int streamType, boolean looping, int rawId) {
        // One player at a time; a looping sound plays until the next call or stopMediaPlayer.
        stopMediaPlayer();
        try {
            AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(rawId);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(streamType).build());
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mMediaPlayer.setLooping(looping);
            // Prepares synchronously, so a bad resource lands in the catch below.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            // A half-set-up player is released on failure.
            stopMediaPlayer();
        }
    }

    public synchronized void stopMediaPlayer() {
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if stop or release threw, so the next play starts fresh.
            mMediaPlayer = null;
        }
    }
}
