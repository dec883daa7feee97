/*
 * Event carrying the path of a closed file, held in a public mutable field.
 */
package com.norlerix.yibinoa.event;

/**
 * WPS关闭文件事件
 */
public class WPSCloseEvent {
    public String path;

    public WPSCloseEvent(String path) {
        this.path = path;
    }
}
