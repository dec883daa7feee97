/*
 * Shows a centered gray tip text inside a frame that stays hidden until the list owner reports a
 * state. showEmpty and showError each set their text and make the frame visible, while showSuccess
 * hides it again and leaves the text unchanged.
 */
package im.norlerix.com.imlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 列表的空/出错提示层：showEmpty 显示“暂无数据”，showError 显示“加载失败”，showSuccess 隐藏自己。
 */
public class EmptyLayout extends FrameLayout {

    private TextView mTvTip;

    public EmptyLayout(Context context) {
        super(context);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so each instance gets its tip view exactly once and starts out
     * GONE until one of the show methods is called.
     */
    private void init() {
        mTvTip = new TextView(getContext());
        mTvTip.setTextColor(Color.GRAY);
        mTvTip.setTextSize(15);
        mTvTip.setGravity(Gravity.CENTER);
        addView(mTvTip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(View.GONE);
    }

    public void showEmpty() {
        mTvTip.setText("暂无数据");
        setVisibility(View.VISIBLE);
    }

    public void showError() {
        mTvTip.setText("加载失败，请下拉刷新重试");
        setVisibility(View.VISIBLE);
    }

    public void showSuccess() {
        setVisibility(View.GONE);
    }
}
