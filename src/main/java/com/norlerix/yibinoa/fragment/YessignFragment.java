/*
 * Shows a fixed layout with no data or listeners; it is inflated on the first onCreateView and the
 * same view is returned on later calls.
 */
package com.norlerix.yibinoa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlerix.yibinoa.activity.R;

/**
 * 已经签收的会议列表
 */
public class YessignFragment extends Fragment {

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_yessign, container,
					false);
		}
		return view;
	}
}
