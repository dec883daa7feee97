// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig): recorder settings,
// built with MediaRecorderConfig.Buidler (the library's spelling) and passed to MediaRecorderActivity in the Intent.
package com.mabeijianxi.smallvideorecord2.model;

import java.io.Serializable;

public class MediaRecorderConfig implements Serializable {

    private final boolean fullScreen;
    private final int smallVideoWidth;
    private final int smallVideoHeight;
    private final int recordTimeMax;
    private final int recordTimeMin;
    private final int maxFrameRate;
    private final int minFrameRate;
    private final int videoBitrate;
    private final int captureThumbnailsTime;

    private MediaRecorderConfig(Buidler b) {
        fullScreen = b.fullScreen;
        smallVideoWidth = b.smallVideoWidth;
        smallVideoHeight = b.smallVideoHeight;
        recordTimeMax = b.recordTimeMax;
        recordTimeMin = b.recordTimeMin;
        maxFrameRate = b.maxFrameRate;
        minFrameRate = b.minFrameRate;
        videoBitrate = b.videoBitrate;
        captureThumbnailsTime = b.captureThumbnailsTime;
    }

    /**
     * Only the width and height can be read back in this stub, while the library's config also has
     * getters for its other settings, such as the record time limits, frame rates and bitrate.
     */
    public int getSmallVideoWidth() {
        return smallVideoWidth;
    }

    public int getSmallVideoHeight() {
        return smallVideoHeight;
    }

    public static class Buidler {
        private boolean fullScreen;
        private int smallVideoWidth = 480;
        private int smallVideoHeight = 360;
        private int recordTimeMax = 6000;
        private int recordTimeMin = 1500;
        private int maxFrameRate = 20;
        private int minFrameRate = 8;
        private int videoBitrate = 580000;
        private int captureThumbnailsTime = 1;

        public Buidler fullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            this.smallVideoWidth = width;
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            this.smallVideoHeight = height;
            return this;
        }

        public Buidler recordTimeMax(int ms) {
            this.recordTimeMax = ms;
            return this;
        }

        public Buidler recordTimeMin(int ms) {
            this.recordTimeMin = ms;
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            this.maxFrameRate = rate;
            return this;
        }

        public Buidler minFrameRate(int rate) {
            this.minFrameRate = rate;
            return this;
        }

        public Buidler videoBitrate(int bitrate) {
            this.videoBitrate = bitrate;
            return this;
        }

        public Buidler captureThumbnailsTime(int second) {
            this.captureThumbnailsTime = second;
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
