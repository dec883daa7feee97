package im.norlerix.com.imlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import im.norlerix.com.imlib.db.bean.User;
import im.norlerix.com.imlib.db.dao.UserInfoDao;

import testsupport.Ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the IM screen tests look at: the library's toasts (ToastUtils shows its own view), rows and buttons by text. */
final class ImUi {

    private ImUi() {
    }

    static boolean shown(String text) {
        for (Toast t : shadowOf(ImTestSupport.app()).getShownToasts()) {
            if (t.getView() != null && Ui.texts(t.getView()).contains(text)) return true;
        }
        return false;
    }

    /** Waits for a toast holding the text. */
    static void toast(String text) {
        if (Ui.waitFor(() -> shown(text), 10)) return;
        StringBuilder b = new StringBuilder("no toast " + text + "; shown:");
        for (Toast t : shadowOf(ImTestSupport.app()).getShownToasts()) b.append(' ').append(Ui.texts(t.getView()).trim());
        throw new AssertionError(b.toString());
    }

    /** The visible TextView whose text is the given one, depth first. */
    static TextView view(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView v = view(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View row(View root, String text) {
        View v = view(root, text);
        if (v == null) throw new AssertionError("not shown: " + text);
        return v;
    }

    /** Taps the text's view, or its nearest clickable parent, or else the clickable part of its list row. */
    static void tap(View root, String text) {
        find(row(root, text), false).performClick();
        Ui.idle();
    }

    static void longTap(View root, String text) {
        find(row(root, text), true).performLongClick();
        Ui.idle();
    }

    private static View find(View v, boolean longClick) {
        View item = v;
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (longClick ? c.hasOnLongClickListeners() : c.hasOnClickListeners()) return c;
            if (c.getParent() instanceof RecyclerView) item = c;
        }
        View c = inside(item, longClick);
        if (c == null) throw new AssertionError("nothing to tap at " + ((TextView) v).getText());
        return c;
    }

    private static View inside(View v, boolean longClick) {
        if (longClick ? v.hasOnLongClickListeners() : v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = inside(((ViewGroup) v).getChildAt(i), longClick);
                if (c != null) return c;
            }
        }
        return null;
    }

    /** The view with the id in the list row (or tree node) that shows the text. */
    static View inRow(View root, String text, int id) {
        for (View c = row(root, text); c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            View v = c.findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no such view by " + text);
    }

    /** The first view of the type in the tree, depth first. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = first(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The visible view with the id (a list may hold hidden ones too). */
    static View visible(View root, int id) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = visible(((ViewGroup) root).getChildAt(i), id);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The screen of the class the activity started (within 10 s), other start requests passed over. */
    static Intent started(Activity from, Class<?> type) {
        Intent[] found = new Intent[1];
        assertTrue("not started: " + type.getSimpleName(), Ui.waitFor(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        }, 10));
        return found[0];
    }

    /** The person picker the screen opened for a result hands back these users (its "user" list). */
    static void pick(Activity screen, String... userIds) {
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<User> users = new ArrayList<>();
        for (String id : userIds) users.add(UserInfoDao.getInstance().getUserInfo(id));
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, new Intent().putExtra("user", users));
        Ui.idle();
    }

    /** The dialog shown last (the library's confirm dialogs). */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }
}
