/*
 * Shows the route to a place in a WebView, using the place and the user's start coordinates passed
 * in the intent. initView reads the serializable PoiBean and the two doubles (0 when absent) and
 * asks MapUtil.getNaviUrl for the page address. An empty address ends with a toast and the WebView
 * is never loaded. The chrome client drives the progress bar, and the back key walks the page
 * history before closing the screen.
 */
package im.norlerix.com.imlib.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;

import im.norlerix.com.imlib.R;
import im.norlerix.com.imlib.base.IMBaseActivity;
import im.norlerix.com.imlib.bean.PoiBean;
import im.norlerix.com.imlib.utils.MapUtil;

public class MapWebAct extends IMBaseActivity {

    WebView webView1;
    ProgressBar progBar;
    Toolbar mToolbar;

    private String url = "";
    private Context mContext;
    private PoiBean mPoiBean;
    private double myLat;
    private double myLon;

    /**
     * Coordinates come in as strings and are stored as doubles, so a bad value ends up as 0, the
     * same as a missing extra in initView.
     */
    public static void startActivity(Context context, PoiBean poiBean, String lat, String lon) {
        Intent intent = new Intent(context, MapWebAct.class);
        intent.putExtra("content", poiBean);
        intent.putExtra("lat", toDouble(lat));
        intent.putExtra("lon", toDouble(lon));
        context.startActivity(intent);
    }

    /**
     * Example: "31.23" gives 31.23, while "abc" throws NumberFormatException and a null throws
     * NullPointerException from Double.parseDouble, and both return 0.
     */
    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_sdk);
        mContext = this;

        findView();
        initView();
    }

    private void findView() {
        webView1 = (WebView) $(R.id.webView1);
        progBar = (ProgressBar) $(R.id.progBar);
        mToolbar = (Toolbar) $(R.id.toolbar);
    }

    private void initView() {
        setSupportActionBar(mToolbar);
        initToolbar("\"路线规划\"");

        mPoiBean = (PoiBean) getIntent().getSerializableExtra("content");
        myLat = getIntent().getDoubleExtra("lat", 0);
        myLon = getIntent().getDoubleExtra("lon", 0);
        // The URL is built from the place plus start point; with missing extras the start is 0,0.
        url = MapUtil.getNaviUrl(mPoiBean, myLat, myLon);

        // On an empty URL initWebView is skipped, so the clients and settings are never applied
        // and the page stays blank.
        if (StringUtils.isEmpty(url)) {
            ToastUtils.showShort("位置数据异常，页面加载失败");
            return;
        }

        initWebView();
    }

    private void initWebView() {
        webView1.setWebChromeClient(wvcc);
        webView1.setWebViewClient(wvc);
        webView1.setVerticalScrollBarEnabled(false);    //设置网页垂直滚动条不可见

        WebSettings webSettings = webView1.getSettings();
        webSettings.setUseWideViewPort(true);    //适配屏幕大小
        webSettings.setDefaultTextEncodingName("UTF-8");
        // No cache is used, so every load of the route page goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON); // 设置支持Flash
        webSettings.setJavaScriptEnabled(true);                 //设置支持javaScript
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webView1.loadUrl(url);
    }

    private WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // At 100 the bar is hidden; any lower value shows it again and sets its level, so it
        // reappears for each new page load.
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progBar.setVisibility(View.GONE);
            } else {
                if (progBar.getVisibility() == View.GONE) {
                    progBar.setVisibility(View.VISIBLE);
                }
                progBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };

    private WebViewClient wvc = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView1.loadUrl(url);
            return false;
        }
    };

    /**
     * Back first steps through the WebView history and consumes the key; only on the first page
     * does it close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView1.canGoBack()) {
            webView1.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

}
