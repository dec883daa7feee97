// Stand-in for the Tencent LBS search SDK (com.tencent.lbssearch.TencentSearch): sends place search, reverse geocoding
// and driving route requests over HTTP to the Tencent web service (http://apis.map.qq.com/ws/...), parses the JSON
// answer into the result objects and calls the listener on the main thread. The key is the application meta-data
// "TencentMapSDK" if the manifest has one, else the placeholder key the app uses in its own web-service URLs.
package com.tencent.lbssearch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.ParamObject;
import com.tencent.lbssearch.object.param.RoutePlanningParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.DrivingResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TencentSearch {

    private static final String HOST = "http://apis.map.qq.com";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TencentSearch");
            t.setDaemon(true);
            return t;
        }
    });
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String key;

    public TencentSearch(Context context) {
        String k = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                k = info.metaData.getString("TencentMapSDK");
            }
        } catch (Exception e) {
            k = null;
        }
        key = k != null ? k : "YOUR_TENCENT_MAP_KEY";
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        request(param, SearchResultObject.class, listener);
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        request(param, Geo2AddressResultObject.class, listener);
    }

    /**
     * Every route request is parsed as a driving result here, while the SDK picks the result type
     * from the kind of route parameter it is given.
     */
    public void getDirection(RoutePlanningParam param, HttpResponseListener listener) {
        request(param, DrivingResultObject.class, listener);
    }

    private void request(final ParamObject param, final Class<? extends BaseObject> resultClass,
                         final HttpResponseListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                Header[] headers = null;
                String body = null;
                try {
                    StringBuilder url = new StringBuilder(HOST).append(param.getPath()).append('?');
                    for (Map.Entry<String, String> e : param.getParams().entrySet()) {
                        url.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
                    }
                    url.append("key=").append(URLEncoder.encode(key, "UTF-8"));
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    code = conn.getResponseCode();
                    headers = headers(conn);
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    body = in == null ? "" : read(in);
                    conn.disconnect();
                    if (code != HttpURLConnection.HTTP_OK) {
                        fail(listener, code, headers, body, null);
                        return;
                    }
                    BaseObject result = resultClass.newInstance();
                    result.fromJson(new JSONObject(body));
                    if (!result.isStatusOk()) {
                        fail(listener, code, headers, result.message, null);
                        return;
                    }
                    final int c = code;
                    final Header[] h = headers;
                    final BaseObject r = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(c, h, r);
                        }
                    });
                } catch (Exception e) {
                    fail(listener, code, headers, body != null ? body : String.valueOf(e.getMessage()), e);
                }
            }
        });
    }

    private void fail(final HttpResponseListener listener, final int code, final Header[] headers,
                      final String response, final Throwable throwable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, headers, response, throwable);
            }
        });
    }

    private static Header[] headers(HttpURLConnection conn) {
        List<Header> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() == null) {
                continue;
            }
            for (String v : e.getValue()) {
                list.add(new BasicHeader(e.getKey(), v));
            }
        }
        return list.toArray(new Header[0]);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
