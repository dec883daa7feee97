package com.norlerix.yibinoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.norlerix.comm.util.FileUtil;
import com.norlerix.yibinoa.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import testsupport.Ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the OA screen tests share: opening home-grid entries, tapping list rows, waiting for texts and toasts. */
final class Screens {

    private Screens() {
    }

    /** Another user logs in on the server's current data (screens started before and not opened are dropped). */
    static MainActivity loginAgain(String user) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the started-screen queue is the application's, not one activity's
        }
        return OaLogin.loginAgain(user);
    }

    /**
     * Fresh server data, then the login of a seeded user. The storage root is kept in static fields made once per
     * process (FileUtil.SDPATH, FileProvider's path cache), so they are pointed at this test's storage first.
     */
    static MainActivity login(String user) {
        FileUtil.SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return OaLogin.login(user);
    }

    /** Taps the home grid entry with this label and starts the screen it opens. */
    static <T extends Activity> T open(Activity main, String label, Class<T> type) {
        tapRow(main, label);
        return OaLogin.next(main, type);
    }

    static void waitShown(final Activity a, final String... texts) {
        boolean ok = Ui.waitFor(() -> {
            String shown = Ui.texts(a);
            for (String t : texts) if (!shown.contains(t)) return false;
            return true;
        }, 15);
        assertTrue(String.join(", ", texts) + " not all shown in:\n" + Ui.texts(a), ok);
    }

    static void waitToast(final String text) {
        assertTrue("no toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
                Ui.waitFor(() -> ShadowToast.showedToast(text), 15));
    }

    static void tapRow(Activity a, String text) {
        tapRow(a.getWindow().getDecorView(), text);
    }

    /** Waits for a row showing the text in any list or grid under root and taps it as the user would. */
    static void tapRow(View root, String text) {
        Object[] hit = waitRow(root, text);
        AdapterView<?> list = (AdapterView<?>) hit[0];
        int pos = (Integer) hit[1];
        list.performItemClick((View) hit[2], pos, list.getAdapter().getItemId(pos));
        Ui.idle();
    }

    /** The list row showing the text (waits for it). */
    static View row(View root, String text) {
        return (View) waitRow(root, text)[2];
    }

    /** Taps the view with id inside the list row showing rowText (e.g. a row's own button). */
    static void tapInRow(View root, String rowText, int id) {
        View button = row(root, rowText).findViewById(id);
        assertNotNull(button);
        button.performClick();
        Ui.idle();
    }

    private static Object[] waitRow(final View root, final String text) {
        final Object[] hit = new Object[3];
        assertTrue("no row " + text + " in:\n" + Ui.texts(root), Ui.waitFor(() -> findRow(root, text, hit), 15));
        return hit;
    }

    /** The finished screen's result goes back to the one that started it for a result. */
    static void back(Activity done, Activity to, Intent started) {
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Ui.idle();
    }

    /** The view with id nearest above the given one (e.g. a tab page's own button, found from one of its rows). */
    static View near(View from, int id) {
        for (View v = from; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View hit = v.findViewById(id);
            if (hit != null) return hit;
        }
        throw new AssertionError("no view " + id + " near " + from);
    }

    /** The first view under root whose text is exactly the given text. */
    static View byText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = byText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static boolean findRow(View v, String text, Object[] hit) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            Adapter ad = list.getAdapter();
            for (int pos = 0; pos < ad.getCount(); pos++) {
                View child = pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition()
                        ? list.getChildAt(pos - list.getFirstVisiblePosition()) : null;
                View row = child != null ? child : ad.getView(pos, null, list);
                if (Ui.texts(row).contains(text)) {
                    hit[0] = list;
                    hit[1] = pos;
                    hit[2] = row;
                    return true;
                }
            }
        }
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (Ui.texts(list.getChildAt(i)).contains(text)) {
                    hit[2] = list.getChildAt(i);
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (findRow(g.getChildAt(i), text, hit)) return true;
        }
        return false;
    }
}
