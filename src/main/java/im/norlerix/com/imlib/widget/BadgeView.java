/*
 * A TextView styled as a red rounded badge that shows only while it has text and sits over the
 * top-right corner of another view. The constructor sets FrameLayout layout params, which
 * setBadgeMargin reads back and which apply when setTargetView adds the badge to a FrameLayout.
 */
package im.norlerix.com.imlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的小圆块，叠在目标视图的右上角；文字为空时隐藏。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // Horizontal padding only; with the 16dp minimum size and 8dp radius a one-digit badge is
        // round and longer text widens it into a pill.
        int padding = dip2Px(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dip2Px(16));
        setMinHeight(dip2Px(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dip2Px(8));
        setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        setLayoutParams(lp);
        // Hidden until non-empty text is set.
        setVisibility(View.GONE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Every setText overload lands here, so empty or null text hides the badge and any other
        // text shows it.
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * 边距单位 dp。
     */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        // Relies on the FrameLayout params set in the constructor still being in place; other
        // params fail this cast.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = dip2Px(left);
        params.topMargin = dip2Px(top);
        params.rightMargin = dip2Px(right);
        params.bottomMargin = dip2Px(bottom);
        setLayoutParams(params);
    }

    /**
     * 把角标放到 target 上：target 的父布局是 FrameLayout 时直接加进去，
     * 否则用一个 FrameLayout 在原位置替换 target，再把 target 和角标放进去。
     */
    public void setTargetView(View target) {
        // Detaches from any earlier target first, so the badge can be moved.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target only detaches the badge.
        if (target == null) {
            return;
        }
        // A target with no parent gets no badge.
        ViewParent parent = target.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) parent;
            int index = parentContainer.indexOfChild(target);
            // The new container takes the target's params and index, so it fills the target's old
            // slot.
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            parentContainer.addView(badgeContainer, index, targetParams);
            // The target fills the container; the badge is added last so it draws on top.
            badgeContainer.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            badgeContainer.addView(this);
        }
    }

    private int dip2Px(float dip) {
        // Rounds to the nearest pixel: 16dp at density 1.5 gives 24px, 4dp at 2.75 gives 11.5,
        // truncated to 11.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
