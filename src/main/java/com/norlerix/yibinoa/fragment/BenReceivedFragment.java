/*
 * The constructor runs before onCreateView, so the inherited list queries meeting type "0".
 */
package com.norlerix.yibinoa.fragment;

/**
 * 本部已签收会议：与外部已签收（WaiReceivedFragment）相同的列表，会议类型为本部(0)
 */
public class BenReceivedFragment extends WaiReceivedFragment {

	public BenReceivedFragment() {
		type = "0";
	}
}
