/*
 * Re-exposes the IM library's tab adapter under the OA package; the constructor hands the fragment
 * manager, page fragments and tab titles straight to it.
 */
package com.norlerix.yibinoa.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * OA页面的标签页适配器，即IM库的MyFragmentAdapter
 */
public class MyFragmentAdapter extends im.norlerix.com.imlib.adapter.MyFragmentAdapter {

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> list, List<String> titleList) {
        super(fm, list, titleList);
    }
}
