/*
 * Builds a password prompt entirely in code: a title, a masked single-line field, and cancel and
 * confirm buttons in a white column sized to 85% of the screen width. Confirm reads the trimmed
 * text, dismisses the dialog, then passes the text to the listener. Cancel only dismisses, so the
 * listener is never called for it.
 */
package im.norlerix.com.imlib.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.norlerix.com.imlib.R;

/**
 * 输入会议密码的对话框：“确定”把输入的密码交给 OnInputFinishListener 并关闭，“取消”只关闭。
 */
public class PwdDialog extends Dialog {

    private OnInputFinishListener mListener;
    private EditText mEtPwd;

    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }

    public PwdDialog(Context context, OnInputFinishListener listener) {
        super(context, R.style.blend_theme_dialog);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Converts 16dp to pixels; for example, density 3 gives 48 px, and the cast drops any
        // fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText("请输入会议密码");
        title.setTextColor(Color.BLACK);
        title.setTextSize(17);
        root.addView(title);

        mEtPwd = new EditText(context);
        // The password variation masks the typed characters and has meaning only together with the
        // text class.
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPwd.setHint("会议密码");
        mEtPwd.setSingleLine(true);
        root.addView(mEtPwd, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before dismissing, and surrounding spaces are trimmed. An
                // all-space entry therefore arrives as an empty string, and the listener receives
                // empty input as it is.
                String pwd = mEtPwd.getText().toString().trim();
                dismiss();
                if (mListener != null) {
                    mListener.onInputFinish(pwd);
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 85% of the screen width, e.g. 918 px on a 1080 px screen; the height follows the
        // content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Focus is requested after setContentView, once the field is attached to the window.
        mEtPwd.requestFocus();
    }
}
