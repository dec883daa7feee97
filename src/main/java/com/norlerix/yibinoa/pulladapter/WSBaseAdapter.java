/*
 * Adapter contract PullFlushView drives: reload from scratch, fetch the next page, report whether
 * paging is done.
 */
package com.norlerix.yibinoa.pulladapter;

import android.widget.BaseAdapter;

/*
 * @ClassName：WSBaseAdapter
 * @Description：上拉刷新数据请求基类
 */
public abstract class WSBaseAdapter extends BaseAdapter {
	public abstract void InitData();

	public abstract void ShowMore();

	public abstract boolean IsLoadFinished();
}
