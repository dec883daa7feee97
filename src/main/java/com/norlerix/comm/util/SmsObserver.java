/*
 * Fills an EditText with a code found in a recent text message. Each time the SMS provider reports
 * a change, the newest unread inbox message from the last 20 seconds is read, optionally only from
 * one address, and a regex is run over its body. A match is sent as a message to CheckHandler,
 * which writes it into the EditText. The handler holds the view only weakly, so a closed screen is
 * not kept in memory. Nothing happens until the observer is registered with a ContentResolver.
 */
package com.norlerix.comm.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {
	public static Uri SMS_BOX = Uri.parse("content://sms");
	public static Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	private Context context;
	private Handler handler;
	private String tel;
	private String pat;

	public SmsObserver(Context context, EditText edCode, String tel, String pat) {
		// Passing a null handler means onChange is delivered on a binder thread. CheckHandler is
		// built with the no-argument Handler constructor, so this constructor must run on a thread
		// with a Looper.
		super(null);
		this.context = context;
		this.handler = new CheckHandler(edCode);
		this.tel = tel;
		this.pat = pat;
		// Reads at most one row and throws it away. The only effect is that an inbox query runs at
		// construction time.
		testReadMsg();
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);

		getSmsFromPhone();
	}

	private void testReadMsg() {
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] { "body" };
		Cursor cur = cr.query(SMS_INBOX, projection, null, null, "date desc");
		if (cur == null) return;
		cur.moveToNext();
		cur.close();
	}

	public void getSmsFromPhone() {
		ContentResolver cr = context.getContentResolver();
		String[] projection = new String[] { "body" };

		// 读取收件箱中指定号码的短信
		String where = "read=0 and date > " + (System.currentTimeMillis() - 20 * 1000);
		String[] selectionArgs = null;

		if (tel != null && tel.length() > 0) {
			where += " and address = ?";
			selectionArgs = new String[] { tel };
		}

		Cursor cur = cr.query(SMS_INBOX, projection, where, selectionArgs, "date desc");

		if (null == cur)
			return;

		// Only the newest row (date desc) is checked. If it has no match, nothing is sent, even
		// when an older row would match.
		if (cur.moveToNext()) {
			String body = cur.getString(cur.getColumnIndex("body"));

			// 使用正则表达式匹配短信内容
			Pattern pattern = Pattern.compile(pat);
			Matcher matcher = pattern.matcher(body);

			if (matcher.find()) {
				Message msg = handler.obtainMessage();
				// 1 is the only code handleMessage acts on.
				msg.what = 1;
				msg.obj = matcher.group();
				handler.sendMessage(msg);
			}
		}

		cur.close();
	}

	class CheckHandler extends Handler {
		private WeakReference<EditText> reference;

		public CheckHandler(EditText edCode) {
			reference = new WeakReference<EditText>(edCode);
		}

		@Override
		public void handleMessage(Message msg) {
			EditText edCode = reference.get();
			if (edCode == null)
				return;

			switch (msg.what) {
			case 1:
				// 将验证码显示到编辑框
				if (msg.obj != null) {
					edCode.setText(msg.obj.toString());
				}
				break;
			}
		}
	}
}
