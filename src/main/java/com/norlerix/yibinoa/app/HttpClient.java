/*
 * Posts requests to the API host and parses each reply as a JSONObject. The synchronous
 * sendRequest overloads build an xUtils RequestParams body, append the method path to the host and
 * return null without sending when there is no network. Map and JSON parameters go into one m
 * field, and files become extra body parts. The asynchronous overloads run one of these on a new
 * thread, then pass the result or a failure code to a Handler that may show a toast and then calls
 * back with the parsed JSON or null.
 */
package com.norlerix.yibinoa.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norlerix.comm.util.UIHelper;
import com.norlerix.yibinoa.activity.R;
import com.norlerix.yibinoa.utils.AppIPConfig;
import com.norlerix.yibinoa.utils.EncryptUtil;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * web服务调用工具类
 */
public class HttpClient {

    /**
     * ps is the caller's own map, and data is the parsed reply or null after a failure or while
     * offline.
     */
    public interface HttpCallback {
        void execute(HashMap<String, String> ps, JSONObject data);
    }

    /**
     * ps is the caller's RequestParams, by then also holding any file parts added during the
     * request.
     */
    public interface HttpNewCallback {
        void execute(RequestParams ps, JSONObject data);
    }

    /**
     * 获取Host链接
     *
     * @param context
     * @return
     */
    public static String getHostUrl(Context context) {
        // The method path is appended to this host as is, with no separator added.
        return AppIPConfig.getApiHost();
    }

    /**
     * 发送请求-post
     *
     * @param context
     * @param method
     * @param ps
     * @param callBack
     * @param show_error
     */
    public static void sendRequest(final Context context, final String method, final HashMap<String, String> ps, final HttpCallback callBack, final boolean show_error) {
        // Same as the file variant with no files attached.
        sendRequest(context, method, ps, null, callBack, show_error);
    }

    /**
     * 发送请求-post
     *
     * @param context
     * @param method
     * @param ps
     * @param pf
     * @param callBack
     */
    public static void sendRequest(final Context context, final String method, final HashMap<String, String> ps, final Map<String, File> pf, final HttpCallback callBack, final boolean show_error) {
        // The Handler binds to the calling thread's Looper. The caller must therefore be on a
        // Looper thread, normally the main thread, and handleMessage then runs there and may touch
        // views.
        Handler mainHandler = new Handler() {
            @Override
            public void handleMessage(Message paramMessage) {
                // what stays -1 only when the worker caught an exception. arg1 0 marks an
                // HttpException, and any other code shows the generic reply error.
                if (paramMessage.what == -1 && show_error) {
                    if (paramMessage.arg1 == 0) {
                        UIHelper.ToastMessage(context, R.string.request_app_error);
                    } else {
                        UIHelper.ToastMessage(context, R.string.request_json_error);
                    }
                }
                // The callback runs on success and failure alike. res is null after a failure and
                // also when offline, since the offline path returns null with what set to 1.
                if (callBack != null) {
                    JSONObject res = null;
                    if (paramMessage.obj != null) {
                        res = (JSONObject) paramMessage.obj;
                    }
                    callBack.execute(ps, res);
                }
            }
        };
        new Thread("handThread-webservice") {
            public void run() {
                // The message starts as a failure with what -1 and arg1 0, so each catch only has
                // to set arg1.
                Message localMessage = mainHandler.obtainMessage(-1);
                try {
                    JSONObject localJSONObject = sendRequest(context, method, ps, pf);
                    localMessage.what = 1;
                    localMessage.obj = localJSONObject;
                    // The return still runs the finally block, so success and failure each send
                    // exactly one message.
                    return;
                } catch (HttpException e) {
                    localMessage.arg1 = 0;
                } catch (IOException localIOException) {
                    localMessage.arg1 = 1;
                } catch (JSONException localJSONException) {
                    localMessage.arg1 = 2;
                } catch (Exception localException) {
                    localMessage.arg1 = 3;
                } finally {
                    localMessage.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * 发送请求-post
     *
     * @param context
     * @param method
     * @param ps
     * @param pf
     */
    public static void sendRequest(final Context context, final String method, final RequestParams ps, final Map<String, File> pf, final HttpNewCallback callBack, final boolean show_error) {
        Handler mainHandler = new Handler() {
            @Override
            public void handleMessage(Message paramMessage) {
                if (paramMessage.what == -1 && show_error) {
                    if (paramMessage.arg1 == 0) {
                        // 请求异常时不提示
                    } else if (paramMessage.arg1 == 4) {
                        UIHelper.ToastMessage(context, R.string.connect_time_out);
                    } else if (paramMessage.arg1 == 6) {
                        UIHelper.ToastMessage(context, R.string.socket_time_out);
                    } else {
                        UIHelper.ToastMessage(context, R.string.request_json_error);
                    }
                }
                if (callBack != null) {
                    JSONObject res = null;
                    if (paramMessage.obj != null) {
                        res = (JSONObject) paramMessage.obj;
                    }
                    // The sync call adds file parts into ps itself, so the callback sees the
                    // extended params.
                    callBack.execute(ps, res);
                }
            }
        };
        new Thread("handThread-webservice") {
            public void run() {
                Message localMessage = mainHandler.obtainMessage(-1);
                try {
                    // Runs the blocking post on this worker thread, off the Handler's thread.
                    JSONObject localJSONObject = sendRequest(context, method, ps, pf);
                    localMessage.what = 1;
                    localMessage.obj = localJSONObject;
                    return;
                } catch (HttpException e) {
                    e.printStackTrace();
                    localMessage.arg1 = 0;
                } catch (IOException localIOException) {
                    localMessage.arg1 = 1;
                } catch (JSONException localJSONException) {
                    localMessage.arg1 = 2;
                } catch (Exception localException) {
                    localMessage.arg1 = 3;
                } finally {
                    // Sent once whether the request succeeded or threw.
                    localMessage.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * 发送请求-post
     *
     * @param context
     * @param method
     * @param ps
     * @param pf
     */
    public static void sendRequest(final Context context, final String method, final RequestParams ps, final Map<String, File> pf, final HttpNewCallback callBack, final boolean show_error, final String strid, final String token) {
        Handler mainHandler = new Handler() {
            @Override
            public void handleMessage(Message paramMessage) {
                if (paramMessage.what == -1 && show_error) {
                    if (paramMessage.arg1 == 0) {
                        // 请求异常时不提示
                    } else if (paramMessage.arg1 == 4) {
                        UIHelper.ToastMessage(context, R.string.connect_time_out);
                    } else if (paramMessage.arg1 == 6) {
                        UIHelper.ToastMessage(context, R.string.socket_time_out);
                    } else {
                        UIHelper.ToastMessage(context, R.string.request_json_error);
                    }
                }
                if (callBack != null) {
                    JSONObject res = null;
                    if (paramMessage.obj != null) {
                        res = (JSONObject) paramMessage.obj;
                    }
                    callBack.execute(ps, res);
                }
            }
        };
        new Thread("handThread-webservice") {
            public void run() {
                Message localMessage = mainHandler.obtainMessage(-1);
                try {
                    // The user id and token go to the overload that encrypts them into the query
                    // string.
                    JSONObject localJSONObject = sendRequest(context, method, ps, pf, strid, token);
                    localMessage.what = 1;
                    localMessage.obj = localJSONObject;
                    return;
                } catch (HttpException e) {
                    localMessage.arg1 = 0;
                } catch (IOException localIOException) {
                    localMessage.arg1 = 1;
                } catch (JSONException localJSONException) {
                    localMessage.arg1 = 2;
                } catch (Exception localException) {
                    localMessage.arg1 = 3;
                } finally {
                    localMessage.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * 发送请求-post
     *
     * @param context
     * @param method
     * @param js_pm
     * @param pf
     */
    public static void sendRequest(final Context context, final String method, final JSONObject js_pm, final Map<String, File> pf, final HttpCallback callBack, final boolean show_error) {
        Handler mainHandler = new Handler() {
            @Override
            public void handleMessage(Message paramMessage) {
                if (paramMessage.what == -1 && show_error) {
                    if (paramMessage.arg1 == 0) {
                        // 请求异常时不提示
                    } else if (paramMessage.arg1 == 4) {
                        UIHelper.ToastMessage(context, R.string.connect_time_out);
                    } else if (paramMessage.arg1 == 6) {
                        UIHelper.ToastMessage(context, R.string.socket_time_out);
                    } else {
                        UIHelper.ToastMessage(context, R.string.request_json_error);
                    }
                }
                if (callBack != null) {
                    JSONObject res = null;
                    if (paramMessage.obj != null) {
                        res = (JSONObject) paramMessage.obj;
                    }
                    // There is no parameter map in this variant, so the callback always receives
                    // null for ps.
                    callBack.execute(null, res);
                }
            }
        };
        new Thread("handThread-webservice") {
            public void run() {
                Message localMessage = mainHandler.obtainMessage(-1);
                try {
                    // The JSON object is sent as the m field by the overload below.
                    JSONObject localJSONObject = sendRequest(context, method, js_pm, pf);
                    localMessage.what = 1;
                    localMessage.obj = localJSONObject;
                    return;
                } catch (HttpException e) {
                    localMessage.arg1 = 0;
                } catch (IOException localIOException) {
                    localMessage.arg1 = 1;
                } catch (JSONException localJSONException) {
                    localMessage.arg1 = 2;
                } catch (Exception localException) {
                    localMessage.arg1 = 3;
                } finally {
                    localMessage.sendToTarget();
                }
            }
        }.start();
    }

    /**
     * 发送请求-post
     *
     * @param context
     * @param method
     * @param ps
     * @param pf
     * @return
     * @throws HttpException
     * @throws JSONException
     * @throws IOException
     */
    public static JSONObject sendRequest(final Context context, String method, Map<String, String> ps, Map<String, File> pf) throws HttpException, JSONException, IOException {
        // Each map entry becomes a string member. For example, {user=a} becomes {"user":"a"}, and
        // a null map still sends m as {}.
        JSONObject jsParams = new JSONObject();
        if (ps != null) {
            for (String key : ps.keySet()) {
                jsParams.put(key, ps.get(key));
            }
        }
        return sendRequest(context, method, jsParams, pf);
    }

    /**
     * 发送请求-post
     *
     * @param context
     * @param method
     * @param jsonParam
     * @param ps
     * @return
     * @throws HttpException
     * @throws IOException
     * @throws JSONException
     */
    public static JSONObject sendRequest(final Context context, String method, JSONObject jsonParam, Map<String, File> ps) throws HttpException, IOException, JSONException {
        // Offline returns null instead of throwing, so the async callers treat it as a success
        // with no data.
        boolean isNet = AppContext.isNetworkConnected(context);
        if (!isNet) {
            return null;
        }

        RequestParams params = new RequestParams();
        if (jsonParam != null) {
            // The whole JSON text travels as one form field named m.
            params.addBodyParameter("m", jsonParam.toString());
        }
        if (ps != null) {
            for (String key : ps.keySet()) {
                // Each file becomes its own body part, named by its map key.
                params.addBodyParameter(key, ps.get(key));
            }
        }
        String hsURL = getHostUrl(context);
        hsURL += method;
        HttpUtils http = new HttpUtils();
        // sendSync blocks until the reply arrives and throws HttpException on transport or HTTP
        // failure, so it must not run on the main thread.
        String str = http.sendSync(HttpRequest.HttpMethod.POST, hsURL, params).readString();

        JSONTokener jsonParser = new JSONTokener(str);
        // An empty reply makes nextValue throw JSONException. A top-level array or bare string
        // fails this cast with ClassCastException, which the async callers catch as a generic
        // Exception with arg1 3.
        JSONObject response = (JSONObject) jsonParser.nextValue();

        return response;
    }

    /**
     * SimpleDateFormat keeps mutable parse state, so sharing this static instance across threads
     * needs outside synchronization.
     */
    public static SimpleDateFormat FlushFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.getDefault());

    /**
     * 发送请求-post带多图片
     *
     * @param context
     * @param method
     * @param params
     * @param ps
     * @return
     * @throws HttpException
     * @throws IOException
     * @throws JSONException
     */
    public static JSONObject sendRequest(final Context context, String method, RequestParams params, Map<String, File> ps) throws HttpException, IOException, JSONException {
        // No network returns null before the caller's params are touched.
        boolean isNet = AppContext.isNetworkConnected(context);
        if (!isNet) {
            return null;
        }

        if (ps != null) {
            for (String key : ps.keySet()) {
                // File parts are added into the caller's RequestParams object, which therefore
                // changes.
                params.addBodyParameter(key, ps.get(key));
            }
        }
        String hsURL = getHostUrl(context);
        hsURL += method;
        // Logs the full request URL under the tag yibin=.
        Log.d("yibin=", hsURL);
        HttpUtils http = new HttpUtils();

        ResponseStream rs = http.sendSync(HttpRequest.HttpMethod.POST, hsURL, params);
        params.toString();
        String str = rs.readString();

        JSONTokener jsonParser = new JSONTokener(str);
        JSONObject response = (JSONObject) jsonParser.nextValue();

        if (response != null) {
            response.optInt("Code");
        }

        return response;
    }

    /**
     * 发送请求-post带多图片
     *
     * @param context
     * @param method
     * @param params
     * @param ps
     * @return
     * @throws HttpException
     * @throws IOException
     * @throws JSONException
     */
    public static JSONObject sendRequest(final Context context, String method, RequestParams params, Map<String, File> ps, String strid, String token) throws HttpException, IOException, JSONException {
        boolean isNet = AppContext.isNetworkConnected(context);
        if (!isNet) {
            return null;
        }

        // File parts are added into the caller's params, as in the overload above.
        if (ps != null) {
            for (String key : ps.keySet()) {
                params.addBodyParameter(key, ps.get(key));
            }
        }
        String hsURL = getHostUrl(context);
        hsURL += method;
        HttpUtils http = new HttpUtils();

        ResponseStream rs = null;
        try {
            // 用户标识与令牌加密后作为id参数附加到请求地址
            String userid = EncryptUtil.aesEncrypt(strid + "&" + token, "YOUR_AES_KEY_16B");
            // URL-encoded so any reserved characters in the cipher text stay inside the single id
            // query value.
            userid = URLEncoder.encode(userid, "UTF-8");
            // The id is joined with ?, so method must not already carry its own query string.
            rs = http.sendSync(HttpRequest.HttpMethod.POST, hsURL + "?id=" + userid, params);

        } catch (HttpException e) {
            e.printStackTrace();
            // HttpException is rethrown unchanged, so async callers report it as arg1 0.
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // Encryption or encoding failures are wrapped as IOException, which the async caller
            // reports as arg1 1.
            throw new IOException(e);
        }
        // rs is set here, because every failed send above ends in a throw.
        String str = rs.readString();

        JSONTokener jsonParser = new JSONTokener(str);
        JSONObject response = (JSONObject) jsonParser.nextValue();

        if (response != null) {
            response.optInt("Code");
        }

        return response;
    }
}
