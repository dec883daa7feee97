/*
 * Mutable holder for a window width and height, set by the constructor.
 */
package com.norlerix.comm.bean;

/**
 * @ClassName: WinSize
 * @Description: 窗口大小
 */
public class WinSize {
    public WinSize(int w, int h) {
        Width = w;
        Height = h;
    }

    public int   Width;
    public int   Height;
}
