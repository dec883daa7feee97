/*
 * A dialog that shows loading text from the dialog_loading layout. Touches outside the dialog do
 * not close it, but the back key still can.
 */
package com.norlerix.comm.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norlerix.comm.R;

/**
 * 加载中对话框：转圈加一行文字
 */
public class LoadingDialog extends Dialog {
	private TextView loadText;

	public LoadingDialog(Context context) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
		loadText = (TextView) findViewById(R.id.loading_text);
	}

	/**
	 * 设置显示的文字
	 */
	public void setLoadText(String text) {
		loadText.setText(text);
	}
}
