/*
 * Static helpers for showing brief Toast messages, modal alert dialogs and a loading dialog, plus
 * shared request-code and list-state constants. The String toast methods reuse one static Toast,
 * while the int resource variant builds a new one on each call. Every ShowMessage overload
 * resolves resource ids and default button texts, then forwards to the eight-argument version.
 * That version builds a non-cancelable Dialog from the alert layout and wires its close icon, its
 * OK button and, for Quest messages, its cancel button to the caller's CallBack.
 * createLoadingDialog only builds its dialog; showing and dismissing it is left to the caller.
 */
package com.norlerix.comm.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlerix.comm.R;

public class UIHelper {

	/**
	 * One Toast is shared by every showToast call, so a new message replaces the one on screen
	 * instead of queuing behind it. It keeps the application Context of the first call.
	 */
	private static Toast mToast;

	/**
	 * Reuses the shared Toast: the first call creates it with a short duration, and later calls
	 * only swap the text, so the duration stays whatever the last three-argument call set.
	 */
	public static void showToast(Context mContext, String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}

	public static void showToast(Context mContext, String msg, int len) {
		if (mToast == null) {
			mToast = Toast.makeText(mContext.getApplicationContext(), msg, len);
		} else {
			mToast.setText(msg);
			// The new duration stays on the shared Toast: after showToast(ctx, "a",
			// Toast.LENGTH_LONG), a later two-argument showToast(ctx, "b") also shows for the long
			// duration.
			mToast.setDuration(len);
		}
		mToast.show();
	}

	public static void ToastMessage(Context cont, String msg) {
		showToast(cont, msg);
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param cont
	 * @param msg
	 */
	public static void ToastMessage(Context cont, int msg) {
		// Unlike the String overloads, this makes a new Toast from the given Context and resource
		// id each time, so it does not replace a message shown through mToast.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示Toast信息
	 * 
	 * @param cont
	 * @param msg
	 * @param duration
	 */
	public static void ToastMessage(Context cont, String msg, int duration) {
		showToast(cont, msg, duration);
	}

	/**
	 * 普通提示
	 * 
	 * @param context
	 * @param message
	 */
	public static void ShowMessage(Context context, String message) {
		Resources res = context.getResources();
		String title = res.getString(R.string.dialog_alert);
		ShowMessage(context, title, message, MessageType.Prompt, null);
	}

	/**
	 * 显示提示 信息
	 * 
	 * @param context
	 * @param message
	 * @param title
	 */
	public static void ShowMessage(Context context, String message, String title) {
		// Parameters arrive as message then title but are forwarded title first, so swapping them
		// at a call site swaps what appears in the title and the body.
		ShowMessage(context, title, message, MessageType.Prompt, null);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param resMessage
	 *            消息资源ID
	 */
	public static void ShowMessage(Context context, int resMessage) {
		Resources res = context.getResources();
		String message = res.getString(resMessage);
		String title = res.getString(R.string.dialog_alert);
		ShowMessage(context, title, message, MessageType.Prompt, null);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param resMessage
	 *            消息资源ID
	 */
	public static void ShowMessage(Context context, int resMessage,
			MessageType msgType, CallBack cback) {
		// Uses the generic alert string as the title.
		ShowMessage(context, R.string.dialog_alert, resMessage, msgType, cback);
	}
	
	public static void ShowMessage(Context context, int resTitle, int resMessage,
			MessageType msgType, CallBack cback) {
		Resources res = context.getResources();
		String message = res.getString(resMessage);
		String title = res.getString(resTitle);
		ShowMessage(context, title, message, msgType, cback);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 * @param cback
	 *            回调事件
	 */
	public static void ShowMessage(Context context, String title,
			String message, MessageType msgType, CallBack cback) {

		// Button texts come from string resources, and the cancel text is only shown for Quest
		// messages.
		String okText = context.getResources()
				.getString(R.string.str_btn_ok);
		String cancelText = context.getResources().getString(
				R.string.str_btn_cancel);
		ShowMessage(context, title, message, okText, cancelText, msgType,
				false, cback);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 * @param okText
	 *            确定按钮显示文字
	 * @param cback
	 *            回调事件
	 */
	public static void ShowMessage(Context context, String title,
			String message, String okText, MessageType msgType, CallBack cback) {
		String cancelText = context.getResources().getString(
				R.string.str_btn_cancel);
		ShowMessage(context, title, message, okText, cancelText, msgType,
				false, cback);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param title
	 *            标题
	 * @param message
	 *            消息
	 * @param okText
	 *            确定按钮显示文字
	 * @param cancelText
	 *            取消按钮显示文字
	 * @param isSystem
	 *            是否系统级别提示框
	 * @param cback
	 *            回调事件
	 */
	public static void ShowMessage(Context context, String title,
			String message, String okText, String cancelText,
			MessageType msgType, boolean isSystem, CallBack cback) {

		Dialog dialog = new Dialog(context, R.style.Dialog);
		// The back key and outside touches cannot close the dialog, so it can only be closed
		// through the wired buttons or by a call on the dialog itself.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.dailog_alert);
		// A system alert window type lets the dialog appear without an activity window. Only this
		// overload can set it, and every other ShowMessage passes false.
		if (isSystem)
			dialog.getWindow()
					.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		ImageView btnClose = (ImageView) dialog.findViewById(R.id.dailgo_esc);
		// Each clickable view gets its own listener holding the close type, the callback and the
		// dialog. The close icon and the cancel button both report Close, and the OK button
		// reports Submit.
		MyUIHelperBtnOnClick btnClick = new MyUIHelperBtnOnClick(
				CloseType.Close, cback, dialog);
		btnClose.setOnClickListener(btnClick);
		// Only Quest messages reveal the cancel button; for other types it keeps the visibility
		// set in the layout.
		if (msgType == MessageType.Quest) {
			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			btnCancel.setTextSize(14);
			btnCancel.setVisibility(View.VISIBLE);
			MyUIHelperBtnOnClick btnCancelClick = new MyUIHelperBtnOnClick(
					CloseType.Close, cback, dialog);
			btnCancel.setOnClickListener(btnCancelClick);
			// An empty cancel text leaves the button's layout text in place, whereas the OK text
			// is set unconditionally.
			if (!StringUtil.isEmpty(cancelText)) {
				btnCancel.setText(cancelText);
			}
		}
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setText(okText);
		btnOk.setTextSize(14);
		MyUIHelperBtnOnClick btnOkClick = new MyUIHelperBtnOnClick(
				CloseType.Submit, cback, dialog);
		btnOk.setOnClickListener(btnOkClick);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtMsg);
		txtTitle.setText(title);
		txtMsg.setText(message);
		MyUIHelperOnDialogClose uihelperOnDialogClose = new MyUIHelperOnDialogClose(
				cback);
		// With cancelling disabled above, this listener runs only if cancel() is called on the
		// dialog.
		dialog.setOnCancelListener(uihelperOnDialogClose);
		dialog.show();
	}

	/**
	 * text_loading加载动画
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with no parent drops the root's layout parameters, which is why setContentView
		// below supplies WRAP_CONTENT width and height.
		View v = inflater.inflate(R.layout.layout_loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
		// The dialog is returned without being shown, so the caller owns show() and dismiss().
		return loadingDialog;
	}
	
	/** Dialog回调事件类 */
	public interface CallBack {
		/**
		 * Dialog事件
		 * 
		 * @param type
		 *            Dialog关闭类型
		 */
		void OnClick(CloseType type);
	}

	/** Dialog提示类型 */
	public enum MessageType {
		/** 失败 */
		Fail,
		/** 提示 */
		Prompt,
		/** 质疑 */
		Quest,
		/** 停止 */
		Stop,
		/** 成功 */
		Success
	}

	/** Dialog关闭类型 */
	public enum CloseType {
		/** 直接关闭 */
		Close,
		/** 确认类型 */
		Submit,
		/** 取消类型 */
		Cancel
	}

	public static final int REQUEST_CODE_FOR_RESULT = 0x01;
	public static final int REQUEST_CODE_FOR_REPLY = 0x02;

	/** listview 特定类型 */
	public final static int LISTVIEW_DATA_MORE = 0x01;
	public final static int LISTVIEW_DATA_LOADING = 0x02;
	public final static int LISTVIEW_DATA_FULL = 0x03;
	public final static int LISTVIEW_DATA_EMPTY = 0x04;

	/**
	 * The data, action and data-type groups reuse the same small values, so a value is meaningful
	 * only alongside the group it is compared against.
	 */
	public final static int LISTVIEW_ACTION_INIT = 0x01;
	public final static int LISTVIEW_ACTION_REFRESH = 0x02;
	public final static int LISTVIEW_ACTION_SCROLL = 0x03;
	public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 0x04;

	public final static int LISTVIEW_DATATYPE_NEWS = 0x01;
	public final static int LISTVIEW_DATATYPE_BLOG = 0x02;
	public final static int LISTVIEW_DATATYPE_POST = 0x03;
	public final static int LISTVIEW_DATATYPE_TWEET = 0x04;
	public final static int LISTVIEW_DATATYPE_ACTIVE = 0x05;
	public final static int LISTVIEW_DATATYPE_MESSAGE = 0x06;
	public final static int LISTVIEW_DATATYPE_COMMENT = 0x07;

}
