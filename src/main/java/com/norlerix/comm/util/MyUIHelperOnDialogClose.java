/*
 * Back-key or outside-touch cancellation reports Cancel through this listener. A plain dismiss()
 * from a button press does not fire onCancel, so button presses only report their own type.
 */
package com.norlerix.comm.util;

import android.content.DialogInterface;

/**
 * UIHelper.ShowMessage 的对话框被取消时，以 CloseType.Cancel 通知回调（回调可为空）
 */
public class MyUIHelperOnDialogClose implements DialogInterface.OnCancelListener {
	private UIHelper.CallBack cback;

	public MyUIHelperOnDialogClose(UIHelper.CallBack cback) {
		this.cback = cback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (cback != null) {
			cback.OnClick(UIHelper.CloseType.Cancel);
		}
	}
}
