/*
 * EventBus event for a finished recording, built with the three-argument constructor.
 */
package im.norlerix.com.imlib.bean.eventbus;

/**
 * 小视频录制完成（EventBus）：视频路径、缩略图路径、时长（秒）
 */
public class VideoCallback {

    private String videoPath;

    private String imgPath;

    /**
     * An int, so any length below one second is not carried.
     */
    private int duration;

    /**
     * Leaves both paths null and the duration at 0.
     */
    public VideoCallback() {
    }

    public VideoCallback(String videoPath, String imgPath, int duration) {
        this.videoPath = videoPath;
        this.imgPath = imgPath;
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
