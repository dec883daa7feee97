/*
 * Base list adapter that fetches pages of rows on a new thread per request and applies the results
 * on the thread that built it. InitData loads page 1, and onDataInited replaces the cached rows
 * with it. ShowMore works out the next page from the cached row count, and onShowMoreLoad appends
 * that page. Both loads report to the optional callBack, and myList is shared state: the loader
 * threads read it and the handler side changes it.
 */
package com.norlerix.yibinoa.pulladapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;

import com.norlerix.yibinoa.model.EntityList;

import java.net.SocketTimeoutException;

/*
 * @ClassName：PullBaseAdapter
 * @Description：上拉刷新数据请求框架
 */
public abstract class PullBaseAdapter<T> extends WSBaseAdapter {
	/*
	 * @model 分页加载完成回调接口
	 */
	public static interface PullAdapterCallBack {
		public void onLoadFinished(boolean isSuccess);
	}

	// =============属性=============
	protected LayoutInflater inflater;
	protected Context context;
	protected PullAdapterCallBack callBack;
	public EntityList<T> myList = new EntityList<>();// 加载后页面数据缓存
	/**
	 * Used both to compute the next page number and to spot a short last page, so it must match
	 * the page size LoadData returns.
	 */
	public int pageSize = 15;
	private AdpHandler<T> handler;

	public PullBaseAdapter(PullAdapterCallBack callBack, Context context) {
		this.callBack = callBack;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Built here so the handler binds to the constructing thread's looper, where results are
		// applied to myList.
		this.handler = new AdpHandler<T>(PullBaseAdapter.this);
	}

	@Override
	public int getCount() {
		return myList.lstData.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.lstData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void InitData() {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(0);
				// arg1 stays 0 unless LoadData returns non-null; on an exception obj holds its
				// message, which AdpHandler treats as failure because arg1 is 0.
				msg.arg1 = 0;
				try {
					EntityList<T> data = LoadData(1);
					if (data != null) {
						msg.arg1 = 1;
						msg.obj = data;
					}
				} catch (SocketTimeoutException e) {
					msg.obj = e.getMessage();
				} catch (Exception e) {
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Replaces the cached rows rather than appending. On failure the old rows stay and callBack is
	 * told of the failure.
	 */
	protected void onDataInited(boolean isSuccess, Object response) {
		if (isSuccess) {
			@SuppressWarnings("unchecked")
			EntityList<T> list = (EntityList<T>) response;
			myList.lstData.clear();
			myList.TotalCount = list.TotalCount;
			myList.lstData.addAll(list.lstData);
			notifyDataSetChanged();
			if (callBack != null) {
				callBack.onLoadFinished(isSuccess);
			}
		} else {
			notifyDataSetChanged();
			if (callBack != null) {
				callBack.onLoadFinished(false);
			}
		}
	}

	@Override
	public void ShowMore() {
		new Thread() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(1);
				msg.arg1 = 0;
				try {
					if (myList.lstData.size() < myList.TotalCount) {
						// Example: 30 cached rows with pageSize 15 gives 30 / 15 + 1 = page 3.
						int currentPage = myList.lstData.size() / pageSize + 1;
						EntityList<T> data = LoadData(currentPage);
						if (data != null) {
							msg.arg1 = 1;
							msg.obj = data;
						}
					} else {
						// Asked for more with every row already loaded; onShowMoreLoad receives
						// this as a failure.
						msg.obj = "lost_page";
					}
				} catch (Exception e) {
					msg.obj = e.getMessage();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public boolean IsLoadFinished() {
		// Also turns true after a short page, because onShowMoreLoad then lowers TotalCount to the
		// cached count.
		return myList.lstData.size() >= myList.TotalCount;
	}

	protected void onShowMoreLoad(boolean isSuccess, Object response) {
		if (isSuccess) {
			@SuppressWarnings("unchecked")
			EntityList<T> list = (EntityList<T>) response;
			myList.TotalCount = list.TotalCount;
			myList.lstData.addAll(list.lstData);
			// A page shorter than pageSize is taken as the last one: 30 cached plus 7 new with
			// pageSize 15 sets TotalCount to 37.
			if (list.lstData.size() < pageSize) {
				myList.TotalCount = myList.lstData.size();
			}
			notifyDataSetChanged();
			if (callBack != null) {
				callBack.onLoadFinished(isSuccess);
			}
		} else if (callBack != null) {
			callBack.onLoadFinished(false);
		}
	}

	/**
	 * Runs on a worker thread with pages counted from 1; returning null or throwing reports
	 * failure.
	 */
	protected abstract EntityList<T> LoadData(int Page) throws Exception;
}
