// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): states a header is told about.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, Refreshing, RefreshFinish
}
