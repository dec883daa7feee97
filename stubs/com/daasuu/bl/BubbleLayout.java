// Stand-in for BubbleLayout (com.daasuu.bl.BubbleLayout): a FrameLayout drawn as a chat bubble,
// a rounded box with a small arrow on the side nearer its parent's edge (left for bubbles on the
// left, right for bubbles on the right). No custom XML attributes.
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {

    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mArrowWidth;
    private final float mArrowHeight;
    private final float mArrowTop;
    private final float mCorner;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Arrow size, corner radius, colours and padding are fixed in this stub, whereas the
        // library's BubbleLayout reads them from its bl_ XML attributes, such as bl_arrowWidth and
        // bl_bubbleColor.
        float dp = getResources().getDisplayMetrics().density;
        mArrowWidth = 8 * dp;
        mArrowHeight = 12 * dp;
        mArrowTop = 12 * dp;
        mCorner = 6 * dp;
        mFill.setColor(Color.WHITE);
        mStroke.setStyle(Paint.Style.STROKE);
        mStroke.setStrokeWidth(dp);
        mStroke.setColor(0xFFCCCCCC);
        setWillNotDraw(false);
        int arrow = (int) mArrowWidth;
        int pad = (int) (6 * dp);
        setPadding(getPaddingLeft() + arrow + pad, getPaddingTop() + pad,
                getPaddingRight() + arrow + pad, getPaddingBottom() + pad);
    }

    /**
     * The arrow side follows the bubble's place in its parent in this stub, whereas the library
     * takes it from the bl_arrowDirection attribute.
     */
    private boolean arrowOnLeft() {
        if (!(getParent() instanceof View)) {
            return true;
        }
        View parent = (View) getParent();
        return getLeft() <= parent.getWidth() - getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean left = arrowOnLeft();
        float w = getWidth();
        float h = getHeight();
        mPath.reset();
        mRect.set(left ? mArrowWidth : 0, 0, left ? w : w - mArrowWidth, h);
        mPath.addRoundRect(mRect, mCorner, mCorner, Path.Direction.CW);
        float top = Math.min(mArrowTop, Math.max(0, h - mArrowHeight));
        if (left) {
            mPath.moveTo(mArrowWidth + 1, top);
            mPath.lineTo(0, top + mArrowHeight / 2);
            mPath.lineTo(mArrowWidth + 1, top + mArrowHeight);
        } else {
            mPath.moveTo(w - mArrowWidth - 1, top);
            mPath.lineTo(w, top + mArrowHeight / 2);
            mPath.lineTo(w - mArrowWidth - 1, top + mArrowHeight);
        }
        mPath.close();
        canvas.drawPath(mPath, mFill);
        canvas.drawPath(mPath, mStroke);
        super.onDraw(canvas);
    }
}
