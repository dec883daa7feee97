/*
 * Opens the left drawer of the given Activity by searching its view tree for a DrawerLayout.
 */
package com.norlerix.yibinoa.utils;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * 侧滑菜单：打开当前页面中的左侧抽屉菜单
 */
public class SlidingMenuUtils {
    private Activity activity;

    public SlidingMenuUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开左侧菜单
     */
    public void openLeftLayout() {
        // When the window holds no DrawerLayout, the call does nothing.
        DrawerLayout drawer = findDrawer(activity.getWindow().getDecorView());
        if (drawer != null) {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Depth-first search that returns the first DrawerLayout found in child order, or null; nested
     * drawers below it are not visited.
     */
    private DrawerLayout findDrawer(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                DrawerLayout drawer = findDrawer(group.getChildAt(i));
                if (drawer != null) {
                    return drawer;
                }
            }
        }
        return null;
    }
}
