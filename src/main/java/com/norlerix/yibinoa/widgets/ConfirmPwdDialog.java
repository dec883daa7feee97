/*
 * Shows a dialog that asks the user to retype a password and compares it with the password held in
 * a DataChangeInfo. Before the confirm button is pressed, callers must pass the record through
 * setDataInfo and register an OnPwdCorrectCallBack, because onClick reads both without checks.
 * When the passwords match, the callback receives the same record. When they differ, a short toast
 * is shown and the dialog stays open. The cancel image dismisses the dialog, and show() widens the
 * window to 95% of the screen width once it is visible.
 */
package com.norlerix.yibinoa.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.model.DataChangeInfo;

public class ConfirmPwdDialog extends Dialog implements View.OnClickListener {

    private Button btn_confirm;
    private DataChangeInfo info;
    private EditText editText;
    private LinearLayout llTop;
    private ImageView imgCancel;
    private OnPwdCorrectCallBack callBack;
    private Context context;

    public void setOnDowlLoadCallBack(OnPwdCorrectCallBack onDowlLoadCallBack) {
        this.callBack = onDowlLoadCallBack;
    }

    public ConfirmPwdDialog(Context context) {
        // Applies the dealDialog style; the views are built by the two-argument constructor this
        // delegates to.
        this(context, R.style.dealDialog);
        this.context = context;
    }

    public ConfirmPwdDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // The layout is inflated only here, so the protected constructor below leaves every view
        // field null and never registers the click listener.
        initDialog();
    }

    protected ConfirmPwdDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setDataInfo(DataChangeInfo info) {
        this.info = info;
    }

    private void initDialog() {
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_password, null, false);
        editText = (EditText) view.findViewById(R.id.edit_password);
        imgCancel = (ImageView) view.findViewById(R.id.img_cancel);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        imgCancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕尺寸
        WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        m.getDefaultDisplay().getMetrics(d); // 获取屏幕宽度
        // For example, a 1080-pixel-wide screen gives (int)(1080 × 0.95) = 1026 pixels; this is
        // set after super.show() so it applies to the window now displayed.
        lp.width = (int) (d.widthPixels * 0.95); // 宽度为屏幕的95%
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // Exact, case-sensitive comparison of the typed text with the stored password;
                // info must already have been supplied through setDataInfo.
                if (!editText.getText().toString().equals(info.getPassword())) {
                    Toast.makeText(context, "输入密码与登录密码不一致，请重新输入!", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is not dismissed on a match, so closing it is left to whoever
                    // handles the callback.
                    callBack.OnPwdCorrect(info);
                }
                break;
            case R.id.img_cancel:
                dismiss();
                break;
        }
    }

    public interface OnPwdCorrectCallBack {
        void OnPwdCorrect(DataChangeInfo info);
    }
}
