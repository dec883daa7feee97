/*
 * Horizontal scroller that lays out full-screen-wide content next to a menu 30% of the screen wide
 * and, when a drag ends, snaps either to show the whole menu or to hide it.
 */
package im.norlerix.com.imlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * 自定义侧滑菜单
 */

public class SlideMenu extends HorizontalScrollView
{
    private static final float radio = 0.3f;
    private final int mScreenWidth;
    private final int mMenuWidth;
    private boolean once = true;

    public SlideMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mScreenWidth = ScreenUtils.getScreenWidth();
        mMenuWidth = (int) (mScreenWidth * radio);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * 对view进行初始化
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Widths are set once, before the first measure; the single child must be a LinearLayout
        // holding the content at index 0 and the menu at index 1.
        if (once)
        {
            LinearLayout wrapper = (LinearLayout) getChildAt(0);
            View content = wrapper.getChildAt(0);
            View menu = wrapper.getChildAt(1);

            content.getLayoutParams().width = mScreenWidth;
            menu.getLayoutParams().width = mMenuWidth;
            once = false;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            // Example: on a 1080px-wide screen the menu is 324px, so releasing past 162px scrolls
            // fully to 324, otherwise back to 0.
            int scrollX = Math.abs(getScrollX());
            if (scrollX > mMenuWidth / 2)
            {
                this.smoothScrollTo(mMenuWidth, 0);
            } else
            {
                this.smoothScrollTo(0, 0);
            }
            // The release is consumed here, so the base class's own fling handling for it does not
            // run.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
