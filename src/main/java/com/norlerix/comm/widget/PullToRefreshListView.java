/*
 * Runs a four-state machine driven by touch events: DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING. A drag is only tracked while the first visible item is position 0, as reported by
 * onScroll. While dragging, the header's top padding follows a third of the finger travel, and
 * changeHeaderViewByState sets the arrow, spinner and label for each state. Releasing past the
 * header height moves to REFRESHING and calls the listener. The list stays in that state, ignoring
 * drags, until onRefreshComplete.
 */
package com.norlerix.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlerix.comm.R;

/**
 * 下拉刷新的ListView。列表顶部固定有一个头部视图（位置0），平时隐藏，
 * 在列表顶端下拉时露出，拉过头部高度后松手即触发 OnRefreshListener.onRefresh()，
 * 数据加载完后调用 onRefreshComplete() 收起。
 * 它自己就是滚动监听；外部另设滚动监听时，要把 onScroll/onScrollStateChanged 转发回来。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/** 拉动距离与头部位移之比 */
	private static final int RATIO = 3;

	/**
	 * The state starts at DONE, and touch moves are ignored only in REFRESHING.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;

	/**
	 * Measured header height. The header is hidden by a top padding of minus this value, and it is
	 * also the pull offset needed to arm a refresh.
	 */
	private int headContentHeight;
	/**
	 * Updated by onScroll. A value of 0 means the header row is the first visible item, which is
	 * the only case where tracking starts.
	 */
	private int firstItemIndex;
	/**
	 * True from the point where a drag starts at the top of the list until the finger lifts;
	 * startY is the Y position where tracking began.
	 */
	private boolean isRecording;
	private int startY;
	private int state = DONE;

	private OnRefreshListener refreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);

		// Measured with no constraints so its height is known before the list lays itself out.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as not selectable, so taps on the header do not count as item clicks.
		addHeaderView(headView, null, false);
		// Without this listener firstItemIndex is never updated, and drags would not be tracked
		// correctly.
		super.setOnScrollListener(this);
		changeHeaderViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the list is at its top. A touch that starts lower is
			// picked up in ACTION_MOVE once scrolling reaches the top.
			if (firstItemIndex == 0 && !isRecording) {
				isRecording = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecording && firstItemIndex == 0) {
				isRecording = true;
				startY = y;
			}
			if (state != REFRESHING && isRecording) {
				// Dividing by RATIO makes the header move a third of the drag. With a 150 px
				// header, arming takes 450 px of finger travel (450 / 3 = 150).
				int offset = (y - startY) / RATIO;
				if (state == RELEASE_TO_REFRESH) {
					// Keeps the list pinned to its top while the header is being pulled.
					setSelection(0);
					if (offset <= 0) {
						state = DONE;
						changeHeaderViewByState();
					} else if (offset < headContentHeight) {
						state = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				} else if (state == PULL_TO_REFRESH) {
					setSelection(0);
					if (offset <= 0) {
						state = DONE;
						changeHeaderViewByState();
					} else if (offset >= headContentHeight) {
						state = RELEASE_TO_REFRESH;
						changeHeaderViewByState();
					}
				} else if (state == DONE && offset > 0) {
					state = offset >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderViewByState();
				}
				if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
					// The padding goes from minus the header height at offset 0 up to 0 at full
					// height, and beyond that it grows. For example, offset 200 with a 150 px
					// header gives 50 px of space above the header.
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// Cancel is treated like lifting the finger, so an armed pull still starts a refresh.
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderViewByState();
			} else if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderViewByState();
				// The listener is called synchronously, inside touch handling on the UI thread.
				onRefresh();
			}
			isRecording = false;
			break;
		}
		// The event always reaches ListView as well, so normal scrolling continues.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(180);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Zero padding shows the whole header and snaps it back from any overscroll while
			// refreshing.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			// DONE hides the header again by pushing it up by its own height.
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 刷新完成，收起头部并显示最近更新时间
	 */
	public void onRefreshComplete(String lastUpdated) {
		lastUpdatedTextView.setText(lastUpdated);
		onRefreshComplete();
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void onRefreshComplete() {
		// Works in any state, including when no refresh is running; it always resets to DONE and
		// hides the header.
		state = DONE;
		changeHeaderViewByState();
	}

	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}
}
