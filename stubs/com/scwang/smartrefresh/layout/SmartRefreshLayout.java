// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), built
// on the support library's SwipeRefreshLayout: pulling the content down shows the spinner and
// calls the OnRefreshListener until finishRefresh; pulling up at the end of the content calls the
// OnLoadmoreListener until finishLoadmore. The refresh header is told of the state changes, the
// spinner is what is shown. Like SwipeRefreshLayout it holds one content child (a RefreshHeader
// child in XML is taken as the header).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;

    // Named in full: inside this class OnRefreshListener means SwipeRefreshLayout's own interface.
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private RefreshHeader mRefreshHeader;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableLoadmore = true;
    private boolean mLoading;
    private float mDownY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                removeViewAt(i);
                mRefreshHeader = (RefreshHeader) child;
            }
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (mRefreshHeader != null) {
            mRefreshHeader.onStartAnimator(this, getProgressViewEndOffset(), 0);
        }
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            // Nobody refreshes anything: the spinner just shows for a while.
            finishRefresh(3000);
        }
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        mState = state;
        if (mRefreshHeader != null && old != state) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        mRefreshHeader = header;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        setEnabled(enable);
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    /**
     * Shows the spinner and calls the refresh listener as if the user had pulled.
     */
    public boolean autoRefresh() {
        if (!isEnabled() || isRefreshing()) {
            return false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isRefreshing()) {
                    setRefreshing(true);
                    startRefresh();
                }
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (mRefreshHeader != null && mState == RefreshState.Refreshing) {
                    mRefreshHeader.onFinish(SmartRefreshLayout.this, true);
                    setState(RefreshState.RefreshFinish);
                }
                // The display time returned by the header's onFinish is ignored, and the spinner
                // hides at once. The library instead keeps the finished header shown for that many
                // milliseconds before closing it.
                setRefreshing(false);
                setState(RefreshState.None);
            }
        };
        if (delayed <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            finish.run();
        } else {
            mHandler.postDelayed(finish, Math.max(0, delayed));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        // This only clears the loading flag, so the next pull-up can fire the listener again. The
        // library also closes its load-more footer here, but this stub has no footer.
        mLoading = false;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEnableLoadmore && mLoadmoreListener != null && !mLoading && !isRefreshing()
                        && mDownY - ev.getY() > mTouchSlop && !canContentScrollDown()) {
                    mLoading = true;
                    mLoadmoreListener.onLoadmore(this);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canContentScrollDown() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The spinner SwipeRefreshLayout adds is an ImageView of its own.
            if (child instanceof ImageView && child.getClass().getName().startsWith("android.support.v4.widget.")) {
                continue;
            }
            return child.canScrollVertically(1);
        }
        return false;
    }
}
