/*
 * Shared constants: folder names that are joined into paths under the "js" root, the fixed camera
 * and sound file names, and request codes 0 to 7 passed to startActivityForResult.
 */
package com.norlerix.comm.constant;

/**
 * @ClassName: JSConstant
 */
public class JSConstant
{
    public static final String SDPath = "js";
    public static final String SDImage = "image";
    public static final String SDFile = "file";
    public static final String SDVideo = "video";

    public static final String openCameraImageName = "camera.jpg";

    // 打开摄像头
    public static final int OpenCameraCode = 0x0;

    // 条码扫描
    public static final int CodeScanningCode = 0x01;

    // 打开蓝牙
    public static final int OpenBlueToothCode = 0x02;

    // 自定义音频
    public static final int CustomSoundCode = 0x03;
    public static final String CustomSoundName = "voice.mp3";

    // 录像
    public static final int RecordVideo = 0x04;

    // 录像（本地视频）
    public static final int LocalVideo = 0x05;

    // 打开GPS
    public static final int OpenGps = 0x06;

    public static final int OpenPhotoCode = 0x07;
}
