// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout): handle a header gets in onInitialized (no members are used).
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
