/*
 * Sets up the small-video recorder library. initSmallVideo picks the cache folder for recordings
 * and then initializes the camera library; the cache path is set before initialize is called.
 * initConfig builds the fixed recording settings.
 */
package im.norlerix.com.imlib.utils.xmpp;

import android.os.Environment;

import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;

import im.norlerix.com.imlib.utils.IMTools;

import java.io.File;

/**
 * 小视频工具初始化
 */

public class VideoUtil {

    public static void initSmallVideo(){

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // On ZTE devices with no public DCIM folder, the cache goes under the DCIM path with
        // /sdcard/ rewritten to /sdcard-ext/, plus imsdk_video. Every other case uses the shared
        // public video path.
        if (DeviceUtils.isZte()) {
            if (dcim.exists()) {
                JianXiCamera.setVideoCachePath(IMTools.getPublicVideoPath());
            } else {
                JianXiCamera.setVideoCachePath(dcim.getPath().replace("/sdcard/", "/sdcard-ext/")
                        + "/imsdk_video/");
            }
        } else {
            JianXiCamera.setVideoCachePath(IMTools.getPublicVideoPath());
        }
        JianXiCamera.initialize(false,null);
    }

    public static MediaRecorderConfig initConfig() {
        MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                .fullScreen(true) //是否全屏
                .smallVideoWidth(480) //视频分辨率
                .smallVideoHeight(640) //视频分辨率
                .recordTimeMax(10000) //录制最长时长
                .recordTimeMin(1500) //录制最短时长
                .maxFrameRate(50) //视频的最大帧率
                .minFrameRate(20) //视频的最小帧率
                .videoBitrate(580000) //视频比特率
                .captureThumbnailsTime(1) // 缩略图
                .build();
        return config;
    }
}
