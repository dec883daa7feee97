/*
 * Builds an AlertDialog from a title, a message and up to three button labels that callers set
 * through the setters, and reports the pressed button to a registered listener. The builder reads
 * the fields only inside onCreateDialog, so the setters must run before the dialog is created. A
 * title or message that is null or blank is replaced by fixed text. A button is added only when
 * its label is non-blank. The listener gets the fragment and the pressed button's label, not an
 * index, so two buttons with equal labels can't be told apart.
 */
package com.norlerix.comm.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SingleDialogFragment extends DialogFragment {
	private String details;

	private String title;

	private String strbtn1;
	private String strbtn2;
	private String strbtn3;

	private OnClickChooseListen chooseListen;

	public static SingleDialogFragment getInstance() {
		return new SingleDialogFragment();
	}

	/**
	 * Blank means null or whitespace-only, as judged by StringUtil.isNullOrEmpty. strbtn1 becomes
	 * the negative button, strbtn2 the neutral one and strbtn3 the positive one. The platform
	 * places them by role, not by the order they are set here.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		if (StringUtil.isNullOrEmpty(details)) {
			builder.setMessage("请设置提示内容!");
		} else {
			builder.setMessage(details);
		}
		if (StringUtil.isNullOrEmpty(title)) {
			builder.setTitle("系统提示:");
		} else {
			builder.setTitle(title);
		}
		if (!StringUtil.isNullOrEmpty(strbtn1)) {
			builder.setNegativeButton(strbtn1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// The listener runs before dismiss, so it still sees the dialog open. With no
					// listener set, a click only closes the dialog.
					setWhich(strbtn1);
					dialog.dismiss();
				}
			});
		}
		if (!StringUtil.isNullOrEmpty(strbtn2)) {
			builder.setNeutralButton(strbtn2, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					setWhich(strbtn2);
					dialog.dismiss();
				}
			});
		}
		if (!StringUtil.isNullOrEmpty(strbtn3)) {
			builder.setPositiveButton(strbtn3, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					setWhich(strbtn3);
					dialog.dismiss();
				}
			});
		}
		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * 设置按钮
	 * 
	 * @param strbtn1
	 */
	public void setStrbtn1(String strbtn1) {
		this.strbtn1 = strbtn1;
	}

	/**
	 * 设置按钮
	 * 
	 * @param strbtn2
	 */
	public void setStrbtn2(String strbtn2) {
		this.strbtn2 = strbtn2;
	}

	/**
	 * 设置按钮
	 * 
	 * @param strbtn3
	 */
	public void setStrbtn3(String strbtn3) {
		this.strbtn3 = strbtn3;
	}

	/**
	 * 提示内容
	 * 
	 * @param details
	 */
	public void setDetails(String details) {
		this.details = details;
	}

	/**
	 * 标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sends the button's label text itself, and does nothing when no listener has been set.
	 */
	private void setWhich(String which) {
		if (chooseListen != null) {
			chooseListen.onCall(this, which);
		}
	}

	/**
	 * Set this before the user can click, because setWhich reads the field at click time.
	 */
	public void setOnClickChooseListen(OnClickChooseListen chooseListen) {
		this.chooseListen = chooseListen;
	}

	public interface OnClickChooseListen {
		void onCall(DialogFragment fragment, String which);
	}
}
