import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMContext;
import im.norlerix.com.imlib.config.Constants;
import im.norlerix.com.imlib.fragment.SessionFragment;
import im.norlerix.com.imlib.service.IMService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The IM library run by a host app: the host's part only. It starts the IM stand-ins (HTTP API on 9090, XMPP on
 * 5222), initialises the library with their addresses, logs in as 陈明 (u1001), and opens the library's screens
 * through IMContext: the contacts (person picker over the address book), a chat with 刘芳 (openChat, where the
 * user types one line), and the conversation list (SessionFragment) in a host activity. Android's part (starting
 * the service and the screens the library asks for, running the main looper) is played here as under the OA
 * start. Each screen's visible texts and picture go to target/examples/NN-<screen>.txt|png.
 * Run with: mvn -Pexamples test -Dtest=ImExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImExample {

    /** The host app's own screen, embedding the library's conversation list. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SessionFragment.getInstance("消息")).commit();
        }
    }

    private final File out = new File("target/examples");
    private int shot;
    private boolean loggedIn;

    @Test
    public void run() throws Exception {
        out.mkdirs();
        server.im.ImApiServer.start(9090);
        server.im.ImXmppServer.start(5222);

        // the host: init with the servers' addresses, listen for the login, log in as one user
        android.app.Application app = RuntimeEnvironment.getApplication();
        IMContext im = IMContext.getInstance();
        im.initSDK(app, "127.0.0.1", 5222, "http://127.0.0.1:9090/", "https://meet.im.example/");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loggedIn = intent.getBooleanExtra("isLoginSuccess", false);
            }
        }, new IntentFilter("com.android.qq.is_login_success"));
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        im.IMLogin(host, "u1001", "陈明", (ok, msg) -> System.out.println("IMLogin: " + ok + " " + msg));

        // Android: the service the library asked for
        ServiceController<IMService> service = Robolectric.buildService(IMService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !(loggedIn && im.getAllUser(app).size() > 1); i++) settle(1);
        System.out.println("XMPP login: " + loggedIn + ", contacts: " + im.getAllUser(app).size());

        im.openPickPersonAct(host, Constants.PICK_FOR_MORE, 1, true);
        record(openNext(host));

        im.openChat(host, "u1002", "刘芳", (ok, msg) -> System.out.println("openChat: " + ok + " " + msg));
        Activity chat = openNext(host);
        ((EditText) chat.findViewById(R.id.input_sms)).setText("刘芳你好，下午的会议材料已发你");
        chat.findViewById(R.id.send_sms).performClick();
        settle(30);
        record(chat);

        record(Robolectric.buildActivity(HostActivity.class).setup().get());

        im.IMLoginOut(app);
        service.destroy();
    }

    private Activity openNext(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(type, next).setup().get();
        System.out.println("started " + type.getSimpleName());
        return a;
    }

    /** Lets the clock run and the main looper work while replies come in. */
    private void settle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private void record(Activity a) throws Exception {
        settle(30);
        String name = String.format("%02d-%s", ++shot, a.getClass().getSimpleName());
        View root = a.getWindow().getDecorView();
        try (PrintWriter w = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            texts(root, w);
        }
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream(new File(out, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("screen " + name);
    }

    private void texts(View v, PrintWriter w) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) w.println(((TextView) v).getText());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), w);
        }
    }
}
