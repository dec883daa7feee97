package com.norlerix.yibinoa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlerix.comm.util.FileUtil;
import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.TodoDetailActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import testsupport.Ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the OA screen tests share: opening home-grid entries, tapping list rows, waiting for texts and toasts. */
public final class OaUi {

    private OaUi() {
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the list's data rows on screen, one row a line each, rows separated by "|". */
    public static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            int pos = list.getFirstVisiblePosition() + i;
            if (pos >= list.getHeaderViewsCount() && pos < list.getCount() - list.getFooterViewsCount()) {
                b.append(Ui.texts(list.getChildAt(i))).append('|');
            }
        }
        return b.toString();
    }

    /** Data rows the list holds (not only those on screen). */
    public static int count(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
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

    /** Scrolls the list to its end and lets it come to rest, as a user's fling does. */
    public static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        Ui.idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Ui.idle();
    }

    /** The grid cell labelled so, or null. */
    public static View cell(MainActivity main, String label) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View c = grid.getChildAt(i);
            if (label.equals(((TextView) c.findViewById(R.id.item_grid_text)).getText().toString())) return c;
        }
        return null;
    }

    /** The badge number shown on a cell, or null when none is shown. */
    public static String badge(MainActivity main, String label) {
        View c = cell(main, label);
        TextView n = c == null ? null : (TextView) c.findViewById(R.id.item_grid_num);
        return n == null || !n.isShown() ? null : n.getText().toString();
    }

    public static void tap(MainActivity main, String label) {
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        View c = cell(main, label);
        int pos = grid.getPositionForView(c);
        grid.performItemClick(c, pos, grid.getItemIdAtPosition(pos));
    }

    /** Taps the home grid entry with this label and starts the screen it opens. */
    static <T extends Activity> T open(Activity main, String label, Class<T> type) {
        tapRow(main, label);
        return OaLogin.next(main, type);
    }

    /** Opens 待办事项 from home and the item whose title holds the text. */
    public static TodoDetailActivity openTodo(MainActivity main, String title) {
        BacklogActivity todo = open(main, "待办事项", BacklogActivity.class);
        ListView list = (ListView) todo.findViewById(R.id.com_pullListView);
        assertTrue(Ui.waitFor(() -> rows(list).contains(title), 20));
        tapRow(list, title);
        return OaLogin.next(todo, TodoDetailActivity.class);
    }

    /** The first view under root whose text is exactly the given text. */
    static View withText(View root, String text) {
        if (root.getVisibility() == View.VISIBLE && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The dialog on screen that holds a view with the id, once it shows. */
    public static View dialogWith(int id) {
        View[] found = new View[1];
        assertTrue(Ui.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found[0] = d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
            return found[0] != null && found[0].findViewById(id) != null;
        }, 20));
        return found[0];
    }

    /** The finished screen's result goes back to the one that started it for a result. */
    static void back(Activity done, Activity to, Intent started) {
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        Ui.idle();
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

    /** The view with id nearest above the given one (e.g. a tab page's own button, found from one of its rows). */
    static View near(View from, int id) {
        for (View v = from; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View hit = v.findViewById(id);
            if (hit != null) return hit;
        }
        throw new AssertionError("no view " + id + " near " + from);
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
