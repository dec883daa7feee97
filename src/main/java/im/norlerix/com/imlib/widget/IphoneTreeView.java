/*
 * Draws one extra header view pinned over the top of an expandable list, after the list's own
 * rows. Every scroll and layout pass maps the first visible row to a group/child pair and asks the
 * adapter which pinned state applies, provided the adapter implements IphoneTreeHeaderAdapter. The
 * adapter fills the header, and this view positions it, sliding it up as the next group arrives.
 * Touches inside the header are taken over so that a tap collapses the current group. Group clicks
 * are forwarded to the adapter as an expand or collapse status.
 */
package im.norlerix.com.imlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 仿 iPhone 通讯录的分组列表：滚动时当前分组的标题固定在顶部，下一组标题上来时把它顶上去；
 * 点固定标题收起该组。标题内容由适配器（IphoneTreeHeaderAdapter）填写。
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener,
        ExpandableListView.OnGroupClickListener {

    /** 不显示固定标题 */
    public static final int PINNED_HEADER_GONE = 0;
    /** 固定标题显示在顶部 */
    public static final int PINNED_HEADER_VISIBLE = 1;
    /** 固定标题正被下一组顶上去 */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    public interface IphoneTreeHeaderAdapter {
        int getTreeHeaderState(int groupPosition, int childPosition);

        void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

        void onHeadViewClick(int groupPosition, int status);

        int getHeadViewClickStatus(int groupPosition);
    }

    /**
     * Null when the adapter passed to setAdapter does not implement the header interface;
     * configureHeaderView then keeps the header hidden.
     */
    private IphoneTreeHeaderAdapter mAdapter;
    private View mHeaderView;
    /**
     * Set only by configureHeaderView; both drawing the header and intercepting touches on it
     * depend on this flag.
     */
    private boolean mHeaderViewVisible;
    private int mHeaderViewWidth;
    private int mHeaderViewHeight;
    /**
     * True from a DOWN inside the header until the matching UP or CANCEL, so the moves in between
     * are swallowed instead of scrolling the list.
     */
    private boolean mDownOnHeader;

    public IphoneTreeView(Context context) {
        super(context);
        init();
    }

    public IphoneTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IphoneTreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnScrollListener(this);
        setOnGroupClickListener(this);
    }

    /**
     * The view needs layout params because measureChild reads them. Fading edges are turned off
     * and a layout is requested so the header is measured and placed on the next pass.
     */
    public void setHeaderView(View view) {
        mHeaderView = view;
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setFadingEdgeLength(0);
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        mAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (mAdapter != null) {
            // 记下点击后的状态：1 展开，0 收起；展开/收起本身仍由列表默认处理
            mAdapter.onHeadViewClick(groupPosition, isGroupExpanded(groupPosition) ? 0 : 1);
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs, so a MATCH_PARENT header takes the list's width.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderViewWidth = mHeaderView.getMeasuredWidth();
            mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Placed at the top-left with the size found in onMeasure, then configured again for
            // the current first visible row.
            mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
            configureHeaderAtTop();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible && mHeaderView != null) {
            // Drawn after the children, so it covers whichever rows lie under it.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderViewVisible && mHeaderView != null) {
            // The hit test uses the header's width and its current bottom, which is smaller than
            // its height while it is being pushed up.
            boolean onHeader = ev.getX() <= mHeaderViewWidth && ev.getY() <= mHeaderView.getBottom();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (onHeader) {
                        mDownOnHeader = true;
                        // Consuming the DOWN keeps the list from starting a click or scroll on the
                        // row beneath the header.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownOnHeader) {
                        mDownOnHeader = false;
                        if (onHeader) {
                            headerViewClick();
                        }
                        // An UP that began on the header is consumed even if the finger has left
                        // it, but it counts as a click only if it is still inside the header.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mDownOnHeader = false;
                    break;
                default:
                    if (mDownOnHeader) {
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** 点固定标题：收起它所在的组并回到该组。 */
    private void headerViewClick() {
        // The pinned header belongs to the group of the first visible row; a negative group means
        // no valid position, so nothing is done.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPos = ExpandableListView.getPackedPositionGroup(packed);
        if (groupPos < 0) {
            return;
        }
        collapseGroup(groupPos);
        // The group is collapsed first and then selected, so the list scrolls back to its header
        // row; the adapter is then told the group is collapsed (status 0).
        setSelectedGroup(groupPos);
        if (mAdapter != null) {
            mAdapter.onHeadViewClick(groupPos, 0);
        }
    }

    private void configureHeaderAtTop() {
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        configureHeaderView(ExpandableListView.getPackedPositionGroup(packed),
                ExpandableListView.getPackedPositionChild(packed));
    }

    public void configureHeaderView(int groupPosition, int childPosition) {
        // The header stays hidden when there is no header view, no header adapter, no valid group,
        // or no groups at all.
        if (mHeaderView == null || mAdapter == null || groupPosition < 0
                || getExpandableListAdapter() == null || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderViewVisible = false;
            return;
        }
        int state = mAdapter.getTreeHeaderState(groupPosition, childPosition);
        switch (state) {
            case PINNED_HEADER_GONE:
                mHeaderViewVisible = false;
                break;
            case PINNED_HEADER_VISIBLE:
                mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, 255);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
                }
                mHeaderViewVisible = true;
                break;
            case PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                // y is how far the header must move up so that its bottom meets the first child's
                // bottom, and alpha fades in the same proportion. For example, header height 40
                // and first child bottom 25 give y = -15 and alpha = 255 * 25 / 40 = 159. A bottom
                // of 40 or more, or no child, gives y = 0 and full 255.
                int bottom = firstView == null ? mHeaderViewHeight : firstView.getBottom();
                int y = bottom < mHeaderViewHeight ? bottom - mHeaderViewHeight : 0;
                // A zero header height would divide by zero, so it gets full opacity instead.
                int alpha = mHeaderViewHeight == 0 ? 255 : 255 * (mHeaderViewHeight + y) / mHeaderViewHeight;
                mAdapter.configureTreeHeader(mHeaderView, groupPosition, childPosition, alpha);
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
                }
                mHeaderViewVisible = true;
                break;
            default:
                mHeaderViewVisible = false;
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // firstVisibleItem is a flat list index; it is unpacked into a group and a child, and the
        // child is -1 when the row is a group header.
        long packed = getExpandableListPosition(firstVisibleItem);
        configureHeaderView(ExpandableListView.getPackedPositionGroup(packed),
                ExpandableListView.getPackedPositionChild(packed));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
