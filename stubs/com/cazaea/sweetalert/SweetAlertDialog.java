// Stand-in for sweet-alert-dialog (com.cazaea.sweetalert.SweetAlertDialog): a Dialog with a type
// mark (error / success / warning / progress), a title, a content text and confirm / cancel
// buttons whose listeners get the dialog. The view is built in code.
package com.cazaea.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int PROGRESS_TYPE = 5;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView mMark;
    private final ProgressBar mProgress;
    private final TextView mTitle;
    private final TextView mContent;
    private final Button mConfirm;
    private final Button mCancel;
    private int mAlertType;
    private OnSweetClickListener mConfirmListener;
    private OnSweetClickListener mCancelListener;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (20 * dp);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (280 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * dp);
        root.setBackground(bg);

        mMark = new TextView(context);
        mMark.setGravity(Gravity.CENTER);
        mMark.setTextColor(Color.WHITE);
        mMark.setTextSize(28);
        mMark.setTypeface(Typeface.DEFAULT_BOLD);
        int markSize = (int) (56 * dp);
        root.addView(mMark, new LinearLayout.LayoutParams(markSize, markSize));

        mProgress = new ProgressBar(context);
        root.addView(mProgress, new LinearLayout.LayoutParams(markSize, markSize));

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(0xFF575757);
        mTitle.setTextSize(19);
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTitle.setPadding(0, (int) (10 * dp), 0, 0);
        root.addView(mTitle);

        mContent = new TextView(context);
        mContent.setGravity(Gravity.CENTER);
        mContent.setTextColor(0xFF797979);
        mContent.setTextSize(15);
        mContent.setPadding(0, (int) (10 * dp), 0, 0);
        mContent.setVisibility(View.GONE);
        root.addView(mContent);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setPadding(0, (int) (16 * dp), 0, 0);
        mCancel = makeButton(context, "取消", 0xFF9E9E9E, dp);
        mConfirm = makeButton(context, "确定", 0xFF3F7FD4, dp);
        mCancel.setVisibility(View.GONE);
        buttons.addView(mCancel);
        buttons.addView(mConfirm);
        root.addView(buttons);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);
        changeAlertType(alertType);
    }

    private Button makeButton(Context context, String text, int color, float dp) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(4 * dp);
        button.setBackground(bg);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) (6 * dp), 0, (int) (6 * dp), 0);
        button.setLayoutParams(lp);
        button.setMinWidth((int) (96 * dp));
        button.setOnClickListener(this);
        return button;
    }

    public void changeAlertType(int alertType) {
        mAlertType = alertType;
        mProgress.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        int color;
        String mark;
        switch (alertType) {
            case ERROR_TYPE:
                color = 0xFFF27474;
                mark = "✕";
                break;
            case SUCCESS_TYPE:
                color = 0xFF8CD4A5;
                mark = "✓";
                break;
            case WARNING_TYPE:
                color = 0xFFF8BB86;
                mark = "!";
                break;
            default:
                mMark.setVisibility(View.GONE);
                return;
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        mMark.setBackground(circle);
        mMark.setText(mark);
        mMark.setVisibility(View.VISIBLE);
    }

    public int getAlerType() {
        return mAlertType;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitle.setText(text);
        mTitle.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContent.setText(text);
        mContent.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        mCancel.setText(text);
        mCancel.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        mCancel.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelListener = listener;
        return this;
    }

    /**
     * Dismisses at once in this stub, unlike the library, which first plays a closing animation
     * and dismisses when that ends.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == mConfirm) {
            if (mConfirmListener != null) {
                mConfirmListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (v == mCancel) {
            if (mCancelListener != null) {
                mCancelListener.onClick(this);
            } else {
                cancel();
            }
        }
    }
}
