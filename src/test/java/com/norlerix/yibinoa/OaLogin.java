package com.norlerix.yibinoa;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.WelcomeActivity;
import com.norlerix.yibinoa.utils.SharedPrefUtilis;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import server.oa.OaServer;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logs a seeded user (password 123456) in the way the app does it: the launcher WelcomeActivity's auto-login. */
public final class OaLogin {

    public static final String PASSWORD = "123456";

    private OaLogin() {
    }

    /** The OA server stand-in on the app's port with fresh seed data. */
    public static void freshServer() {
        OaServer.start(8080).stop();
        OaServer.start(8080);
    }

    /**
     * The runtime permissions the user grants the app on its first start; also points SharedPrefUtilis's static
     * editor, made once per JVM, at this test's application (a device has one application per process).
     */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            SharedPreferences prefs = SharedPrefUtilis.getPreferences();
            Field share = SharedPrefUtilis.class.getDeclaredField("share"), edit = SharedPrefUtilis.class.getDeclaredField("edit");
            share.setAccessible(true);
            edit.setAccessible(true);
            share.set(null, prefs);
            edit.set(null, prefs.edit());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fresh server data, then WelcomeActivity with extras username/password; returns the MainActivity it opens. */
    public static MainActivity login(String user) {
        freshServer();
        return loginAgain(user);
    }

    /** The same login on the server's current data. */
    public static MainActivity loginAgain(String user) {
        grantPermissions();
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("username", user).putExtra("password", PASSWORD);
        return next(Ui.start(WelcomeActivity.class, launch), MainActivity.class);
    }

    /** Runs the main looper a little longer, so replies still on their way land in this test and not in the next. */
    public static void letRepliesLand() {
        Ui.waitFor(() -> false, 2);
    }

    /** Waits for the screen the activity starts, checks it is of the given type and starts it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = started(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Ui.start(type, i);
    }

    /** Waits for the intent of the next screen the activity starts. */
    public static Intent started(final Activity from) {
        final Intent[] i = new Intent[1];
        assertTrue("no screen started by " + from.getClass().getSimpleName(),
                Ui.waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null, 20));
        return i[0];
    }
}
