/*
 * Wires a pull-to-refresh list to a WSBaseAdapter: pulling down calls InitData, and scrolling to
 * the footer calls ShowMore. The list view's tag holds the paging state that the scroll listener
 * and LoadFinished share. In it, 1 means another page can be fetched, 2 a fetch is running, 3 all
 * rows are loaded and 4 the list is empty. The owner must call LoadFinished after each load to
 * update the tag and footer; otherwise the tag stays at 2 and no further page is requested.
 */
package com.norlerix.yibinoa.pulladapter;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlerix.comm.util.StringUtil;
import com.norlerix.comm.widget.PullToRefreshListView;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.app.AppContext;
import com.norlerix.yibinoa.app.HttpClient;

import java.util.Date;

/*
 * @ClassName：PullFlushView
 * @Description：下拉刷新和上拉加载更多
 */
public class PullFlushView {
	private Activity mActivity;
	private PullToRefreshListView mlistView;
	private WSBaseAdapter mAdapter;
	private TextView lst_foot_more;
	private ProgressBar lst_foot_progress;
	private View lst_footer;

	public PullFlushView(Activity activity, WSBaseAdapter adapter, PullToRefreshListView listView) {
		mActivity = activity;
		mlistView = listView;
		mAdapter = adapter;
		lst_footer = mActivity.getLayoutInflater().inflate(R.layout.listview_footer, null);
		lst_foot_more = (TextView) lst_footer.findViewById(R.id.listview_foot_more);
		lst_foot_progress = (ProgressBar) lst_footer.findViewById(R.id.listview_foot_progress);
		listView.addFooterView(lst_footer);// 添加底部视图
		// 滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the list's own pull handling still sees every scroll change.
				mlistView.onScrollStateChanged(view, scrollState);
				if (mAdapter.getCount() == 0)
					return;
				// 判断将要加载列表数据的情况
				boolean loadData = false;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// At the end when the footer is the last visible row; any exception from the
					// lookup counts as not at the end.
					if (view.getPositionForView(lst_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtil.toInt(mlistView.getTag());
				// Only state 1 starts a fetch; setting 2 first stops repeated scroll events from
				// calling ShowMore again before LoadFinished resets the tag.
				if (scrollEnd && lvDataState == 1) {
					loadData = true;
					mlistView.setTag(Integer.valueOf(2));
					lst_foot_more.setText(com.norlerix.comm.R.string.load_ing);// 显示 正在加载更多...
					lst_foot_progress.setVisibility(View.VISIBLE);// 显示进度条
				}
				if (loadData) {
					mAdapter.ShowMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mlistView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		this.mlistView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mAdapter.InitData();
			}
		});
	}

	public void LoadFinished(boolean isSuccess) {
		try {
			// 数据处理
			if (isSuccess) {
				// 只有成功获取数据以后 才会处理数据显示
				if (!AppContext.isNetworkConnected(mActivity)) {
					// With no network only the footer text changes; the tag is kept.
					lst_foot_more.setText(R.string.load_nonetwork);
				} else if (mAdapter.getCount() == 0) {
					mlistView.setTag(Integer.valueOf(4));
					lst_foot_more.setText(R.string.load_empty);
				} else if (mAdapter.IsLoadFinished()) {
					// 没有下一页数据
					mlistView.setTag(Integer.valueOf(3));
					lst_foot_more.setText(R.string.load_full);
				} else {
					// 还有下一页数据
					mlistView.setTag(Integer.valueOf(1));
				}
			} else {
				// 页面读取出错时显示
				lst_foot_more.setText(R.string.load_error);
				// A failed page fetch puts state 2 back to 1 so the next scroll to the footer
				// retries; other states are kept.
				if (StringUtil.toInt(mlistView.getTag()) == 2)
					mlistView.setTag(Integer.valueOf(1));
			}
			// 隐藏底部进度条
			lst_foot_progress.setVisibility(View.GONE);
			// 通知listview刷新完成
			mlistView.onRefreshComplete(mActivity.getString(com.norlerix.comm.R.string.pull_to_refresh_update)
					+ HttpClient.FlushFormat.format(new Date()));
		} catch (Exception e) {
			// Exceptions from updating the views are printed and swallowed, so the caller never
			// sees them.
			e.printStackTrace();
		}
	}
}
