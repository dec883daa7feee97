// Stand-in for CircleProgress (com.github.lzyzsd.circleprogress.DonutProgress): a ring that fills
// clockwise with the progress (0-100) and shows "n%" in the middle.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class DonutProgress extends View {

    /**
     * The maximum is fixed in this stub, whereas the library's DonutProgress lets it be set
     * through setMax or the donut_max attribute.
     */
    private static final int MAX = 100;

    private final Paint mFinished = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnfinished = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mStroke;
    private int mProgress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        // Stroke width, colours and text size are fixed here, whereas the library reads them from
        // its donut_ XML attributes.
        mStroke = 8 * dp;
        mFinished.setStyle(Paint.Style.STROKE);
        mFinished.setStrokeWidth(mStroke);
        mFinished.setColor(0xFF42A5F5);
        mUnfinished.setStyle(Paint.Style.STROKE);
        mUnfinished.setStrokeWidth(mStroke);
        mUnfinished.setColor(0xFFCCCCCC);
        mText.setColor(Color.WHITE);
        mText.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mText.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (100 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(fallback, widthMeasureSpec), resolveSize(fallback, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        float half = mStroke / 2;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mOval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(mOval, 0, 360, false, mUnfinished);
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mFinished);
        float y = getHeight() / 2f - (mText.descent() + mText.ascent()) / 2;
        canvas.drawText(mProgress + "%", getWidth() / 2f, y, mText);
    }
}
