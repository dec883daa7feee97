/*
 * Shows a static search layout with no behavior of its own; inflating with a null parent leaves
 * the root's layout parameters unapplied.
 */
package com.norlerix.yibinoa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlerix.yibinoa.activity.R;

public class SearchFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_fragment,null);
    }
}
