/*
 * Exercises the location screens inside Robolectric, with setUp initialising the SDK before every
 * test and tearDown logging out after it. The first test starts MyLocationAct for a result from a
 * host activity and builds the screen from the recorded intent. It drives the screen's lifecycle
 * until the place list fills, then checks the PoiBean it returns. The second test opens MapAct
 * with a JSON location and follows its navigation button to MapWebAct. It then fetches the URL
 * that screen's WebView loaded over plain HTTP and checks the page.
 */
package im.norlerix.com.imlib;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import im.norlerix.com.imlib.act.MapAct;
import im.norlerix.com.imlib.act.MapWebAct;
import im.norlerix.com.imlib.act.MyLocationAct;
import im.norlerix.com.imlib.bean.PoiBean;
import testsupport.Ui;

import static im.norlerix.com.imlib.ImTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Location, against the Tencent web service stand-in (the location stand-in fixes the device at 28.7513, 104.6417). */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Before
    public void setUp() {
        ImTestSupport.initSDK();
    }

    @After
    public void tearDown() {
        ImTestSupport.logout();
    }

    /** The page at the address as a browser gets it (non-ASCII characters percent-encoded). */
    private static String page(String url) throws Exception {
        StringBuilder b = new StringBuilder();
        // Characters below 128 pass unchanged, so escapes already in the URL keep their %xx form.
        // Every other character is percent-encoded from its UTF-8 bytes; one CJK character becomes
        // three %XX groups.
        for (char c : url.toCharArray()) b.append(c < 128 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(b.toString()).openConnection();
        // The "\\A" delimiter makes the Scanner return the whole stream as one token. An empty
        // body yields no token, hence the "" branch.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** My location lists the places around it; sharing returns the first of them to the chat. */
    @Test
    public void myLocationSharesTheNearestPlace() throws Exception {
        ImTestSupport.login("u1001", "陈明");
        Activity chat = ImTestSupport.hostActivity();
        // Robolectric only records the start-for-result from the chat activity, so the test builds
        // MyLocationAct itself from the recorded intent.
        MyLocationAct.startActivity(chat, 14);
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        ActivityController<MyLocationAct> screen = Robolectric.buildActivity(MyLocationAct.class, asked.intent).create();
        MyLocationAct pick = screen.get();
        // The toolbar button is pressed after create but before resume, while no location is known
        // yet. The screen must show the please-wait toast and stay open instead of returning a
        // result.
        pick.findViewById(R.id.btn_toolbar).performClick();
        ImUi.toast("正在读取位置信息，请稍后");
        assertFalse(pick.isFinishing());
        // Only now does the screen reach resume and become visible, after which its place list is
        // expected to fill.
        screen.start().resume().visible();

        ListView places = pick.findViewById(R.id.lv_place_list);
        // The adapter must hold more than two places within 10 s.
        assertTrue(Ui.waitFor(() -> places.getAdapter().getCount() > 2, 10));
        String first = ((PoiBean) places.getAdapter().getItem(0)).getName();
        // The list's text starting with the first adapter item's name shows that the item at index
        // 0 is the one displayed on top.
        assertTrue(Ui.texts(places).startsWith(first));
        pick.findViewById(R.id.btn_toolbar).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        // The shared place comes back as the serializable "location" extra and must be the first
        // place listed.
        PoiBean shared = (PoiBean) shadowOf(pick).getResultIntent().getSerializableExtra("location");
        assertEquals(first, shared.getName());
        screen.pause().stop().destroy();
    }

    /** A shared location shows with its name and address; the route page (from my position) is the service's route. */
    @Test
    public void locationShowsAndRoutePageLoads() throws Exception {
        String content = "{\"name\":\"宜宾市政务服务中心\",\"address\":\"宜宾市翠屏区\",\"lat\":28.7602,\"lon\":104.6301}";
        MapAct map = ImTestSupport.open(new Intent(app(), MapAct.class).putExtra("content", content));
        assertTrue(Ui.texts(map).contains("宜宾市政务服务中心\n宜宾市翠屏区"));
        map.findViewById(R.id.img_navi).performClick();
        Intent route = shadowOf(map).getNextStartedActivity();
        assertEquals(MapWebAct.class.getName(), route.getComponent().getClassName());
        // The latitude extra is the device's fixed 28.7513, not the shared place's 28.7602, so the
        // route starts from the device.
        assertEquals(28.7513, route.getDoubleExtra("lat", 0), 1e-6);

        MapWebAct web = ImTestSupport.open(route);
        String url = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
        String html = page(url);
        // The page at the loaded URL must name the route from my position to the place and contain
        // the summary element. The whole page is the failure message.
        assertTrue(html, html.contains("我的位置 → 宜宾市政务服务中心") && html.contains("id='summary'"));
        // A volume key press must not close the route screen.
        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(web.isFinishing());
    }
}
