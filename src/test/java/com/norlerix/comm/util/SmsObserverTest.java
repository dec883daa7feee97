/*
 * Checks that an SmsObserver watching the SMS content URI copies a six-digit code from a newly
 * stored inbox row into an EditText. Robolectric registers Inbox under the "sms" authority. Each
 * insert writes a row to an in-memory SQLite table and sends a change notification, and the
 * observer reads the rows back through query. The provider must be registered before the activity
 * is built, and every receive runs Ui.idle before any assertion.
 */
package com.norlerix.comm.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.EditText;

import com.norlerix.comm.app.TestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;

/** The SMS code autofill, fed by an SMS inbox on this device. */
@RunWith(RobolectricTestRunner.class)
public class SmsObserverTest {

    /** The device's SMS store: content://sms/inbox with body, address, date, read. */
    public static class Inbox extends ContentProvider {
        /**
         * In-memory database that lasts as long as this provider; delete and update change
         * nothing, so rows are only ever added.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // One table serves every URI, so the inbox and any other box URI read the same rows.
            db.execSQL("create table inbox (body text, address text, date integer, read integer)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri is ignored and no grouping is applied; the caller's projection, selection
            // and sort order go straight to SQLite.
            return db.query("inbox", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("inbox", null, values);
            // This notification is what reaches the registered observer; without it the inserted
            // row would go unseen.
            getContext().getContentResolver().notifyChange(uri, null);
            // Returns the URI it was given, not a URI for the new row.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private TestActivity activity;
    private EditText code;

    @Before
    public void setUp() {
        // Must run before the activity is built, so the activity's content resolver finds the
        // "sms" authority.
        Robolectric.setupContentProvider(Inbox.class, "sms");
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The target field is only constructed here and is never added to the activity's layout.
        code = new EditText(activity);
    }

    private void receive(String from, String body, long age, int read) throws InterruptedException {
        // Spacing inserts at least 5 ms apart gives every row a distinct date, so "newest" has a
        // single answer.
        Thread.sleep(5); // each message newer than the last
        ContentValues v = new ContentValues();
        v.put("address", from);
        v.put("body", body);
        // The age is counted back from now: an age of 60000 stamps the message one minute in the
        // past.
        v.put("date", System.currentTimeMillis() - age);
        v.put("read", read);
        activity.getContentResolver().insert(SmsObserver.SMS_INBOX, v);
        Ui.idle();
    }

    private void watch(String tel) {
        // Registered with descendants included; the observer takes the sender filter tel and the
        // six-digit pattern "\\d{6}".
        activity.getContentResolver().registerContentObserver(SmsObserver.SMS_BOX, true,
                new SmsObserver(activity, code, tel, "\\d{6}"));
    }

    @Test
    public void newCodeFromTheSenderFillsTheField() throws Exception {
        watch("10690000");
        receive("10690000", "【宜宾OA】验证码：482913，5分钟内有效。", 0, 0);
        assertEquals("482913", code.getText().toString());
    }

    @Test
    public void otherReadOldOrCodelessMessagesAreLeft() throws Exception {
        watch("10690000");
        // Four near misses in order: a message one minute old, one already read, one from another
        // sender, and one with no digits.
        receive("10690000", "验证码：111111", 60000, 0);
        receive("10690000", "验证码：222222", 0, 1);
        receive("10086", "验证码：333333", 0, 0);
        receive("10690000", "验证码已发送", 0, 0);
        // None of the four fills the field.
        assertEquals("", code.getText().toString());
        // without a number, any sender's newest unread code is taken
        watch(null);
        // The filterless observer from the line above fills the field with this other sender's
        // code.
        receive("10086", "验证码：444444", 0, 0);
        assertEquals("444444", code.getText().toString());
    }
}
