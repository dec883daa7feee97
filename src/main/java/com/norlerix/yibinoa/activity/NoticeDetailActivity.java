/*
 * Shows the detail page of one notice. It reads a CommonInfo from the launching Intent's "Entity"
 * extra and posts its record ID, item ID and the session token to "News-GetNotifyDetail". It then
 * loads the returned Data.ContentUrl into a WebView. Files the page offers for download go to
 * DownloadFile, which calls back onDownloadSuccess to show a toast. initView must run before
 * initData, because initData reads the info that initView sets.
 */
package com.norlerix.yibinoa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.R;
import com.norlerix.yibinoa.app.HttpClient;
import com.norlerix.yibinoa.utils.CommonInfo;
import com.norlerix.yibinoa.utils.DownloadFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知详情
 */
public class NoticeDetailActivity extends BaseActivity implements DownloadFile.OnDownloadSuccessCallBack {
    private WebView webView;
    private ImageView back, left;
    private static String url = "http://baidu.com";
    private TextView title;
    private TextView time;
    /**
     * Set in initView from the "Entity" extra; initData dereferences it, so the launching Intent
     * must carry that extra.
     */
    private CommonInfo info;
    /**
     * This same Activity, assigned in onCreate before any listener or network callback can use it.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticedetails);
        context = this;
        // Views and info must exist before initData sends the request and its callback touches
        // webView.
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.top_text);
        webView = (WebView) findViewById(R.id.webview);
        title.setText("通知详情");
        back = (ImageView) findViewById(R.id.top_img_back);
        Intent intent = getIntent();
        info = (CommonInfo) intent.getSerializableExtra("Entity");
        WebSettings settings  = webView.getSettings();
        // Every download the page starts is passed to DownloadFile with "YBdownload/File" as its
        // folder argument and empty strings for the others; this Activity receives the success
        // callback.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long l) {
                Log.e("附件下载地址",url);
                DownloadFile dFile = new DownloadFile(context, url, "", "YBdownload/File", "");
                dFile.setOnDownloadSuccessCallBack(NoticeDetailActivity.this);
                dFile.startDownFileNoRepeatNoEdit(url, true);
            }
        });
        // SINGLE_COLUMN makes the WebView reflow page content into one column that fits the view
        // width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应网页的大小来加载视图窗口中
    }

    private void initData() {
        // The dialog is closed on every path of the callback: a null result, a non-zero Code, and
        // the finally block after parsing.
        showDialog("详情载入中...");
        RequestParams params = new RequestParams();
        params.addBodyParameter("Type", info.getAppRecordID());
        params.addBodyParameter("Token", MyApplication.getInstance().getToken());
        params.addBodyParameter("ID", info.getItemId());
        HttpClient.sendRequest(context, "News-GetNotifyDetail", params, null, new HttpClient.HttpNewCallback() {
            @Override
            public void execute(RequestParams params, JSONObject result) {
                // A null result gets no message to the user; only the loading dialog is closed.
                if (result == null) {
                    dismissDialog();
                    return;
                }
                //服务器返回
                if (result.optInt("Code") != 0) {
                    // optInt returns 0 when "Code" is absent, so a response without Code is
                    // treated as success; any other value shows the server's Msg.
                    dismissDialog();
                    UIHelper.ToastMessage(context, result.optString("Msg"));
                    return;
                }
                try {
                    // getJSONObject throws if "Data" is missing, which leaves the page blank.
                    // optString gives "" when ContentUrl is missing.
                    JSONObject jo = result.getJSONObject("Data");
                    webView.loadUrl(jo.optString("ContentUrl"));
                    webView.setWebViewClient(new webViewClient());
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // 关闭
                    dismissDialog();
                }
            }
        }, true);
    }

    /**
     * Returning true after loading the URL into the same view keeps link navigation inside this
     * WebView instead of handing it to another app.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //使用WebView加载显示url
            view.loadUrl(url);
            //返回true
            return true;
        }
    }

    /**
     * Called by DownloadFile once a file started from the page has finished downloading.
     */
    @Override
    public void onDownloadSuccess() {
        Toast.makeText(context,"下载成功",Toast.LENGTH_SHORT).show();
    }
}
