/*
 * Setting type "0" in the constructor switches every inherited request to type "0".
 */
package com.norlerix.yibinoa.fragment;

/**
 * 本部未签收会议：与外部未签收（WaimeetingFragment）相同的列表和批量签收，会议类型为本部(0)
 */
public class BenmeetingFragment extends WaimeetingFragment {

	public BenmeetingFragment() {
		type = "0";
	}
}
