/*
 * Each instance is bound to one CloseType, so a dialog gets one listener per button and the
 * callback learns which button was pressed.
 */
package com.norlerix.comm.util;

import android.app.Dialog;
import android.view.View;

/**
 * UIHelper.ShowMessage 的按钮点击：关闭对话框，再把关闭类型交给回调（回调可为空）
 */
public class MyUIHelperBtnOnClick implements View.OnClickListener {
	private UIHelper.CloseType type;
	private UIHelper.CallBack cback;
	private Dialog dialog;

	public MyUIHelperBtnOnClick(UIHelper.CloseType type, UIHelper.CallBack cback, Dialog dialog) {
		this.type = type;
		this.cback = cback;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed even when no callback is set.
		dialog.dismiss();
		if (cback != null) {
			cback.OnClick(type);
		}
	}
}
