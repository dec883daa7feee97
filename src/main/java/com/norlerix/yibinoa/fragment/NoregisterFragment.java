/*
 * Shows a fixed layout with no data or listeners.
 */
package com.norlerix.yibinoa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlerix.yibinoa.activity.R;

public class NoregisterFragment extends BaseFragment {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached, so later onCreateView calls return the same
        // instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_yessign, container, false);
        }
        return view;
    }

}
