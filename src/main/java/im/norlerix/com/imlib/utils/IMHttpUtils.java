/*
 * Sends the app's HTTP requests through the xUtils library and reports each outcome to an
 * IHttpResult or IHttpDownloadResult callback. The public doHttp overloads check connectivity,
 * prefix the path with AppIPConfig.getApiHost(), and choose GET for null fields and POST
 * otherwise. A String map goes into the body as form parameters, while any other object is turned
 * into JSON by Gson and sent as one "params" parameter. Every request that is sent first passes
 * through setCommonParamer, which sets timeouts and the token, timestamp and sign headers. Results
 * come back asynchronously through the xUtils callbacks.
 */
package im.norlerix.com.imlib.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Net Tool
 */
public class IMHttpUtils {
    /**
     * Messages passed to onError: KEY_NETWORK_ERROR when there is no connection and nothing is
     * sent, and KEY_NULL when the response body is empty. KEY_RESPONSE_TIMEOUT is used only by the
     * two Gson doPost variants.
     */
    private final static String KEY_NETWORK_ERROR = "网络不可用, 请检查网络设置";
    private final static String KEY_NULL = "服务器返回空";
    private final static String KEY_RESPONSE_TIMEOUT = "服务器连接超时";
    /**
     * Timeouts in milliseconds: 40 000 for ordinary requests and 120 000 for downloads.
     * setCommonParamer applies them to both the connect and the read timeout.
     */
    public static final int REQUES_TIME = 40 * 1000;// 请求最大响应时间
    public static final int REQUES_DOWNLOADTIME = 120 * 1000;

    /**
     * 网络请求
     *
     * @param urlPath
     * @param fields
     * @param callBack
     */
    public static void doHttp(String urlPath, HashMap<String, String> fields, final IHttpResult callBack) {
        // This check, and those in the other public entry points, reports the error synchronously
        // with isOnCallback true, so the caller's onError may run before doHttp returns.
        if (!NetworkUtils.isConnected()) {
            callBack.onError(KEY_NETWORK_ERROR, true);
            return;
        }
        // The host and path are joined with no separator added, so urlPath must supply any slash
        // the host lacks.
        String url = AppIPConfig.getApiHost() + urlPath;
        // A null map means GET with no body. Any non-null map, even an empty one, means a form
        // POST through the map-only doPost.
        if (fields == null) {
            doGet(url, callBack);
        } else if (fields.size() >= 0) {
            doPost(url, fields, callBack);
        }
    }

    /**
     * 网络请求 带文件
     *
     * @param urlPath
     * @param fields
     * @param files
     * @param callBack
     */
    public static void doHttp(String urlPath, HashMap<String, String> fields, Map<String, File> files, final IHttpResult callBack) {
        // Multipart variant for a String map; files may be null.
        if (!NetworkUtils.isConnected()) {
            callBack.onError(KEY_NETWORK_ERROR, true);
            return;
        }
        String url = AppIPConfig.getApiHost() + urlPath;
        // Unlike the overload without files, an empty map with no files also selects GET.
        if (fields == null || (fields.size() == 0 && (files == null || files.isEmpty()))) {
            doGet(url, callBack);
        } else {
            // Reached only with a non-null map, which the map doPost iterates directly. A null map
            // selects GET above even when files are given, so those files are not sent.
            doPost(url, fields, files, callBack);
        }
    }

    /**
     * 网络请求
     *
     * @param urlPath
     * @param fields
     * @param callBack
     */
    public static <T> void doHttp(String urlPath, T fields, final IHttpResult callBack) {
        // Java picks the HashMap overload for HashMap<String, String> arguments, so this generic
        // one receives other field objects, which doPost serialises with Gson.
        if (!NetworkUtils.isConnected()) {
            callBack.onError(KEY_NETWORK_ERROR, true);
            return;
        }
        String url = AppIPConfig.getApiHost() + urlPath;
        if (fields == null) {
            doGet(url, callBack);
        } else {
            doPost(url, fields, callBack);
        }
    }

    /**
     * 网络请求
     *
     * @param urlPath
     * @param fields
     * @param files
     * @param callBack
     */
    public static <T> void doHttp(String urlPath, T fields, Map<String, File> files, final IHttpResult callBack) {
        // Generic variant with files. Files may be null, and with null fields the request becomes
        // a GET that carries no files.
        if (!NetworkUtils.isConnected()) {
            callBack.onError(KEY_NETWORK_ERROR, true);
            return;
        }
        String url = AppIPConfig.getApiHost() + urlPath;
        if (fields == null) {
            doGet(url, callBack);
        } else {
            doPost(url, fields, files, callBack);
        }
    }

    /**
     * Adds the map values unchanged, unlike the map-only doPost, which trims them. The request is
     * multipart only when files is non-null, and each file is rebuilt from its toString path. A
     * cancellation is only logged, and the caller's callback is not called.
     */
    private static void doPost(final String url, HashMap<String, String> mp, Map<String, File> files, final IHttpResult callBack) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, String> entry : mp.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        if (files != null) {
            params.setMultipart(true);
            for (String key : files.keySet()) {
                params.addBodyParameter(key, new File(files.get(key).toString()));
            }
        }
        setCommonParamer(params);
        LogUtil.i("doHttp:" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("doHttp:onSuccess-->" + result.toString());
                if (TextUtils.isEmpty(result)) {
                    callBack.onError(KEY_NULL, true);
                } else {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i("doHttp:onError-->" + ex.toString());
                callBack.onError(ex.getMessage(), isOnCallback);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtils.e(cex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static <T> void doPost(final String url, T fields, Map<String, File> files, final IHttpResult callBack) {
        // The JSON is built before the second connectivity check, so a serialisation failure
        // throws even when offline.
        String entity = new Gson().toJson(fields);
        if (!NetworkUtils.isConnected()) {
            callBack.onError("当前网络不可用，请检查网络设置", true);
            return;
        }
        RequestParams params = new RequestParams(url);
        // Files are added before the "params" field, so in the multipart body the file parts come
        // ahead of the JSON part.
        if (files != null) {
            params.setMultipart(true);
            for (String key : files.keySet()) {
                params.addBodyParameter(key, new File(files.get(key).toString()));
            }
        }
        params.addBodyParameter("params", entity);
        setCommonParamer(params);
        LogUtil.i("doHttp:" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("doHttp:" + url + "-onSuccess-->" + result.toString());
                if (TextUtils.isEmpty(result)) {
                    callBack.onError(KEY_NULL, true);
                } else {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i("doHttp:" + url + "onError-->" + ex.toString());
                // Compares the whole toString of the exception to "timeout". Any other text
                // forwards ex.getMessage() instead.
                if (StringUtils.equals("timeout", ex.toString())) {
                    callBack.onError(KEY_RESPONSE_TIMEOUT, isOnCallback);
                } else {
                    callBack.onError(ex.getMessage(), isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.i(cex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same as the files variant but never multipart: the Gson JSON of fields is the only body
     * parameter besides what setCommonParamer adds.
     */
    private static <T> void doPost(final String url, T fields, final IHttpResult callBack) {
        String entity = new Gson().toJson(fields);
        if (!NetworkUtils.isConnected()) {
            callBack.onError("当前网络不可用，请检查网络设置", true);
            return;
        }
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("params", entity);
        setCommonParamer(params);
        LogUtil.i("doHttp:" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("doHttp:" + url + "-onSuccess-->" + result.toString());
                if (TextUtils.isEmpty(result)) {
                    callBack.onError(KEY_NULL, true);
                } else {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i("doHttp:" + url + "onError-->" + ex.toString());
                if (StringUtils.equals("timeout", ex.toString())) {
                    callBack.onError(KEY_RESPONSE_TIMEOUT, isOnCallback);
                } else {
                    callBack.onError(ex.getMessage(), isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.i(cex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Form POST for a String map. Each non-null value is trimmed, so " 42 " is sent as "42", and
     * null values are passed on untrimmed.
     */
    private static void doPost(final String url, HashMap<String, String> mp, final IHttpResult callBack) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, String> entry : mp.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value != null) {
                value = value.trim();
            }
            params.addBodyParameter(key, value);
        }
        // Set before setCommonParamer, which writes different header names and so leaves this gzip
        // request in place.
        params.setHeader("Accept-Encoding", "gzip");
        setCommonParamer(params);
        LogUtil.i("doHttp:" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("doHttp:onSuccess-->" + result);
                if (StringUtils.isEmpty(result)) {
                    callBack.onError(KEY_NULL, true);
                } else {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.i("doHttp:onError-->" + ex.getMessage());
                // An exception message equal to "Service Unavailable" is replaced by a fixed
                // server-unreachable message. Every other message is forwarded as is.
                if (StringUtils.equals(ex.getMessage(), "Service Unavailable")) {
                    callBack.onError("无法连接到服务器", isOnCallback);
                } else {
                    callBack.onError(ex.getMessage(), isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Takes a full URL with no host prefix and does no connectivity check of its own, because the
     * doHttp overloads check before calling it. Empty bodies become KEY_NULL errors.
     */
    public static void doGet(final String url, final IHttpResult callBack) {
        RequestParams params = new RequestParams(url);
        setCommonParamer(params);
        LogUtil.i("doHttp:" + params.toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("doHttp:onSuccess-->" + result);
                if (StringUtils.isEmpty(result)) {
                    callBack.onError(KEY_NULL, true);
                } else {
                    callBack.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike the POST paths, errors here are not logged before being forwarded.
                if (StringUtils.equals(ex.getMessage(), "Service Unavailable")) {
                    callBack.onError("无法连接到服务器", isOnCallback);
                } else {
                    callBack.onError(ex.getMessage(), isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 上传文件
     *
     * @param urlStr
     * @param fields
     * @param fileKey
     * @param files
     * @param callBack
     */
    public static void doHttp(String urlStr, HashMap<String, String> fields, String fileKey, List<File> files, final IHttpResult callBack) {
        // Multi-file upload: urlStr is used as given, with no host prefix. fields must be non-null
        // because it is iterated directly.
        if (!NetworkUtils.isConnected()) {
            callBack.onError(KEY_NETWORK_ERROR, true);
            return;
        }
        RequestParams params = new RequestParams(urlStr);
        for (Map.Entry<String, String> entity : fields.entrySet()) {
            params.addBodyParameter(entity.getKey(), entity.getValue());
        }
        if (files != null) {
            // Every file goes under the same fileKey, so several files produce repeated parts with
            // one name.
            for (int i = 0; i < files.size(); i++) {
                params.addBodyParameter(fileKey, files.get(i));
            }
        }
        // Multipart is set even when files is null or empty.
        params.setMultipart(true);
        setCommonParamer(params);

        LogUtil.i("doHttp:" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.i("doHttp:onSuccess-->" + result);
                // Unlike doGet and doPost, an empty response body is passed to onSuccess instead
                // of becoming a KEY_NULL error.
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (StringUtils.equals(ex.getMessage(), "Service Unavailable")) {
                    callBack.onError("无法连接到服务器", isOnCallback);
                } else {
                    callBack.onError(ex.getMessage(), isOnCallback);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * Uploads several file lists, each under its own key, to a host-prefixed path. fields and
     * fileMap must both be non-null.
     */
    public static void doFileHttp(String urlPath, HashMap<String, String> fields, HashMap<String, List<File>> fileMap, final IHttpResult callBack) {
        if (!NetworkUtils.isConnected()) {
            callBack.onError(KEY_NETWORK_ERROR, true);
            return;
        }
        String url = AppIPConfig.getApiHost() + urlPath;

        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, String> entity : fields.entrySet()) {
            params.addBodyParameter(entity.getKey(), entity.getValue());
        }
        Iterator<Map.Entry<String, List<File>>> ite = fileMap.entrySet().iterator();
        while (ite.hasNext()) {
            // Multipart is switched on only when fileMap has at least one entry. A null list for a
            // key adds nothing.
            params.setMultipart(true);
            Map.Entry<String, List<File>> entry = ite.next();
            String fileKey = entry.getKey();
            List<File> value = entry.getValue();
            if (value != null) {
                for (int i = 0; i < value.size(); i++) {
                    params.addBodyParameter(fileKey, value.get(i));
                }
            }
        }

        setCommonParamer(params);
        LogUtil.i("doHttp:" + params.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("doHttp:onSuccess-->" + result);
                callBack.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The callback runs before the log line, so the log still appears after whatever
                // the callback does.
                callBack.onError(ex.getMessage(), isOnCallback);
                LogUtil.i("doHttp:onError-->" + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 下载文件
     *
     * @param url
     * @param filePath
     * @param callback
     */
    public static void downloadFile(String url, final String filePath, final IHttpDownloadResult callback) {
        // Downloads to filePath using the full URL, with no host prefix and no connectivity check.
        // The progress callbacks are forwarded one-to-one, and cancellation and waiting are not
        // reported.
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(filePath);
        params.setConnectTimeout(REQUES_DOWNLOADTIME);
        params.setReadTimeout(REQUES_DOWNLOADTIME);
        // The true flag makes setCommonParamer use the 120-second download timeouts as well as the
        // auth and sign headers.
        setCommonParamer(params, true);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the message reaches the caller. The isOnCallback flag is dropped because
                // IHttpDownloadResult.onError has no such parameter.
                callback.onError(ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after onSuccess, onError or onCancelled, so onFinish is
                // the place to clean up whatever the outcome.
                callback.onFinish();
            }

            @Override
            public void onWaiting() {
                // 等待
            }

            @Override
            public void onStarted() {
                callback.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                callback.onLoad(total, current, isDownloading);
            }
        });
    }

    public static void uploadFile(String url, final String filePath, final IHttpDownloadResult callback) {
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(filePath);
    }

    private static void setCommonParamer(RequestParams params) {
        // Ordinary requests take the 40-second timeouts.
        setCommonParamer(params, false);
    }

    private static void setCommonParamer(RequestParams params, boolean isDownload) {
        // Both timeouts come from the flag: REQUES_DOWNLOADTIME for downloads and REQUES_TIME
        // otherwise.
        params.setConnectTimeout(isDownload ? REQUES_DOWNLOADTIME : REQUES_TIME);
        params.setReadTimeout(isDownload ? REQUES_DOWNLOADTIME : REQUES_TIME);
        params.setHeader("oauth_token", IMTools.getToken());
        // One timestamp is read and used both as the header and as the input to getSignStr, so the
        // sign always matches the timestamp sent with it. Reading the clock twice could pair them
        // wrongly.
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.setHeader("timestamp", timestamp);// 时间戳
        params.setHeader("sign", IMTools.getSignStr(timestamp));// 签名
    }

    /**
     * onSuccess receives the raw response string. The isOnCallback flag in onError is true for
     * errors raised locally (no network, empty body) and otherwise is the value xUtils reported.
     */
    public interface IHttpResult {
        void onSuccess(String result);

        void onError(String errorMessage, boolean isOnCallback);
    }

    /**
     * onLoad passes on the total and current counts that xUtils reports, together with its
     * isDownloading flag.
     */
    public interface IHttpDownloadResult {
        void onStart();

        void onLoad(long total, long current, boolean isDownloading);

        void onFinish();

        void onSuccess(File result);

        void onError(String errorMessage);
    }

}
