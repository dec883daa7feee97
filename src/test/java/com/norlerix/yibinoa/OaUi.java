package com.norlerix.yibinoa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlerix.yibinoa.activity.BacklogActivity;
import com.norlerix.yibinoa.activity.MainActivity;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.activity.TodoDetailActivity;

import org.robolectric.shadows.ShadowDialog;

import testsupport.Ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading and touching the OA screens' lists the way a user does. */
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

    /** Taps the row on screen that shows the text. */
    public static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Ui.texts(row).contains(text)) {
                int pos = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                Ui.idle();
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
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

    /** Taps the home grid entry and starts the screen it opens. */
    public static <T extends Activity> T open(MainActivity main, String label, Class<T> type) {
        assertTrue(Ui.waitFor(() -> cell(main, label) != null, 20));
        tap(main, label);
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

    /** The first view under root whose text equals the text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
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

    /** Hands the result the called screen finished with back to the screen that asked for it. */
    public static void returnResult(Activity caller, Intent request, Activity called) {
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        Ui.idle();
    }

}
