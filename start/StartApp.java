import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part only: starts the app from its launcher activity as Android would (extras from the
 * system properties username/password, as "am start -e" gives them), starts each activity the app
 * asks for, delivers results and Back, idles the main looper with the clock running, and after each
 * screen settles writes its visible texts and a picture under target/start/. No app logic, no checks.
 * Run with: mvn -Pstart test [-Dusername=... -Dpassword=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final File out = new File("target/start");
    private int shot;

    @Test
    public void start() throws Exception {
        startServers();
        out.mkdirs();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launch.setClassName("com.norlerix.yibinoa.activity", "com.norlerix.yibinoa.activity.WelcomeActivity");
        for (String key : new String[]{"username", "password"}) {
            if (System.getProperty(key) != null) launch.putExtra(key, System.getProperty(key));
        }
        open(launch, null);
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 40) * 1000;
        int quiet = 0;
        while (!stack.isEmpty() && System.currentTimeMillis() < end && quiet < 30) {
            settle();
            Activity top = stack.peek().get();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null) {
                open(next, top);
                quiet = 0;
            } else if (top.isFinishing()) {
                back(top);
                quiet = 0;
            } else {
                quiet++;
            }
        }
        if (!stack.isEmpty()) record(stack.peek().get());
    }

    /** Starts the stand-in servers that exist in this build. */
    private void startServers() {
        for (String[] s : new String[][]{{"server.oa.OaServer", "8080"}}) {
            try {
                Class.forName(s[0]).getMethod("start", int.class).invoke(null, Integer.parseInt(s[1]));
            } catch (ReflectiveOperationException e) {
                System.out.println("not started: " + s[0] + " (" + (e.getCause() != null ? e.getCause() : e) + ")");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, Activity from) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("left to the system: " + intent);
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
        } else if (!stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        stack.push(c);
        System.out.println("started " + type.getSimpleName());
        settle();
        record(c.get());
    }

    /** The top activity finished: hand its result to the one below and show that one again. */
    private void back(Activity done) throws Exception {
        ShadowActivity sa = shadowOf(done);
        stack.pop().pause().stop().destroy();
        if (stack.isEmpty()) return;
        ActivityController<? extends Activity> below = stack.peek();
        try {
            shadowOf(below.get()).receiveResult(done.getIntent(), sa.getResultCode(), sa.getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without a request code: no result to deliver
        }
        below.restart().resume();
        settle();
        record(below.get());
    }

    /** Lets the clock run and the main looper work until background replies have come in. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private void record(Activity a) throws Exception {
        String name = String.format("%02d-%s", ++shot, a.getClass().getSimpleName());
        View root = a.getWindow().getDecorView();
        try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            texts(root, w);
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(b));
            try (FileOutputStream f = new FileOutputStream(new File(out, name + ".png"))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, f);
            }
        }
        System.out.println("screen " + name);
    }

    private void texts(View v, PrintWriter w) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            w.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), w);
        }
    }
}
