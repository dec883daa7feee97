/*
 * Hides the soft keyboard for the window that holds the given EditText. A null view or a missing
 * input method service does nothing.
 */
package com.norlerix.comm.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class ImeUtil {

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftKeyboard(EditText editText) {
		if (editText == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
}
