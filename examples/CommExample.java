/*
 * Drives the common library's page bridge from a test the way a page would, and records each
 * screen as text and a picture. Device state comes first: the location permission, an enabled GPS
 * provider and a last known fix. The activity is built next, so its onCreate registers the bridge
 * before the test looks it up. Each bridge method is then invoked reflectively, and any toast or
 * started activity it produced is appended to the page's log view. After that, a confirmation
 * dialog is shown and clicked. The report builder collects the recorded screens' texts and the
 * dialog callback's line, and is written to comm.txt only at the end.
 */
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlerix.comm.R;
import com.norlerix.comm.jsinterface.JsInterface;
import com.norlerix.comm.util.UIHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.Ui;

import static org.robolectric.Shadows.shadowOf;

/**
 * The common library from its caller's side: an activity whose WebView page reaches the app through
 * JsInterface (registered as window.JsInterface), then a UIHelper.ShowMessage confirmation. Robolectric's
 * WebView runs no JavaScript, so the page's calls are made on the registered object, @JavascriptInterface
 * methods only, as the bridge would. Writes the screens' texts and pictures under target/examples/.
 * Run with: mvn -Pexamples test -Dtest=CommExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommExample {

    /**
     * A log TextView sits above the WebView, and both the bridge's GPS callback and the test loop
     * append lines to it, so the recorded page picture shows every call's outcome.
     */
    public static class WebPageActivity extends Activity {
        /**
         * The fields are package-private so the test can read them straight from the built
         * activity.
         */
        WebView web;
        TextView log;

        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            log = new TextView(this);
            web = new WebView(this);
            web.getSettings().setJavaScriptEnabled(true);
            JsInterface bridge = new JsInterface(this, web);
            // The callback appends to log, which must already be assigned above, or the first
            // location result would hit a null view.
            bridge.setOnGPSInfo(text -> log.append("定位: " + text + "\n"));
            // The name must match both the page script's JsInterface.xxx() calls and the name the
            // test passes to getJavascriptInterface.
            web.addJavascriptInterface(bridge, "JsInterface");
            web.loadData("<button onclick='JsInterface.codeScanning()'>扫一扫</button>"
                    + "<button onclick='JsInterface.openFlashLight()'>手电筒</button>"
                    + "<button onclick='JsInterface.getLocation()'>定位</button>"
                    + "<button onclick=\"JsInterface.callPhone('13800000000')\">拨打</button>", "text/html; charset=utf-8", null);
            root.addView(log);
            // A width of -1 is MATCH_PARENT, and the height is a fixed 200 px.
            root.addView(web, new LinearLayout.LayoutParams(-1, 200));
            setContentView(root);
        }
    }

    private final File out = new File("target/examples");
    /**
     * Gathers each recorded screen's texts plus the dialog callback's line for comm.txt.
     */
    private final StringBuilder report = new StringBuilder();

    @Test
    public void run() throws Exception {
        out.mkdirs();
        // the device: GPS on with a fix, location allowed
        Application app = RuntimeEnvironment.getApplication();
        // Grants fine location to the application so the page's location call runs with the
        // permission held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(104.64);
        fix.setLatitude(28.75);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        // setup() takes the activity through create, start and resume, so the bridge is registered
        // before the lookup below.
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        Object js = shadowOf(page.web).getJavascriptInterface("JsInterface");
        // Each entry is a method name, optionally followed by one space and a single String
        // argument, e.g. "callPhone 13800000000" splits into name and argument.
        for (String call : new String[]{"codeScanning", "openFlashLight", "getLocation", "callPhone 13800000000"}) {
            String[] p = call.split(" ");
            // getMethod finds only public methods and throws NoSuchMethodException when the name
            // or signature is absent, which ends the run.
            Method m = p.length == 1 ? js.getClass().getMethod(p[0]) : js.getClass().getMethod(p[0], String.class);
            // Only annotated methods are reachable from page script, so an unannotated one fails
            // the run instead of being called.
            if (m.getAnnotation(JavascriptInterface.class) == null) throw new IllegalStateException(call + " is not callable from JS");
            // Taking the count before the call means only a toast raised by this call is reported.
            int toasts = ShadowToast.shownToastCount();
            // The cast makes the array the varargs list itself rather than one argument.
            m.invoke(js, (Object[]) (p.length == 1 ? new Object[0] : new Object[]{p[1]}));
            Ui.idle();
            // Builds, e.g., "JsInterface.codeScanning()" or
            // "JsInterface.callPhone('13800000000')".
            StringBuilder seen = new StringBuilder("JsInterface." + p[0] + (p.length == 1 ? "()" : "('" + p[1] + "')"));
            if (ShadowToast.shownToastCount() > toasts) seen.append(" 提示: ").append(ShadowToast.getTextOfLatestToast());
            // This takes the next started intent off the queue and is null when the call started
            // nothing; a plain startActivity records request code -1, so only codes of 0 or more
            // are shown.
            ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
            if (started != null) seen.append(" 打开: ").append(describe(started.intent))
                    .append(started.requestCode >= 0 ? " 请求码 " + started.requestCode : "");
            page.log.append(seen + "\n");
        }
        Ui.idle();
        // Recorded after the loop so the log holds all four result lines.
        record("comm-1-page", page.getWindow().getDecorView());

        UIHelper.ShowMessage(page, "操作提示", "是否拨打此号码？", UIHelper.MessageType.Quest,
                type -> report.append("ShowMessage 回调: ").append(type).append('\n'));
        Ui.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Recorded before the click, while the dialog is still on screen.
        record("comm-2-dialog", dialog.getWindow().getDecorView());
        // The callback line reaches the report only after this click, which is why comm.txt is
        // written after it.
        dialog.findViewById(R.id.btnOk).performClick();
        Ui.idle();
        Files.write(new File(out, "comm.txt").toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print(report);
    }

    /**
     * An explicit intent yields the class name stripped up to its last dot; an implicit one yields
     * the action, a space and the data URI, or nothing after the space when there is no data.
     */
    private static String describe(Intent i) {
        return i.getComponent() != null ? i.getComponent().getClassName().replaceAll(".*\\.", "") : i.getAction() + " " + (i.getData() != null ? i.getData() : "");
    }

    private void record(String name, View root) throws Exception {
        String texts = Ui.texts(root);
        report.append("== ").append(name).append('\n').append(texts);
        Files.write(new File(out, name + ".txt").toPath(), texts.getBytes(StandardCharsets.UTF_8));
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream(new File(out, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
    }
}
