/*
 * Sends HTTP requests through one shared AsyncHttpClient and reports the results to a caller's
 * ResponseHandler. The public request methods first call checkNetWork, which reports NONET through
 * the handler and stops the request when no network is available. Otherwise they wrap the handler
 * in JsonObjectHttpResponseHandler, which turns the body into a String, reads the ETag on status
 * 200, replaces timeout exceptions with local ResultCode values and fills empty or error bodies
 * through setErroMsg. A 401 makes the application exit instead of calling the handler back. Binary
 * downloads take a separate handler that is limited to a list of content types.
 */
package com.norlerix.yibinoa.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlerix.yibinoa.MyApplication;
import com.norlerix.yibinoa.activity.R;

import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	
	/**
	 *  post请求
	 */
	public final static int POST = -201;
	/**
	 *  get请求
	 */
	public final static int GET = -200;
	/**
	 * One client is shared by every request in this class; the static block below sets its timeout
	 * once, to 30 * 1000 = 30000 ms, and allows circular redirects.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static String ContentType = "application/json";
	static {
		client.setTimeout(30 * 1000); // 设置链接超时
		client.getHttpClient().getParams()
				.setParameter("http.protocol.allow-circular-redirects", true);
	}
	public static AsyncHttpClient getClient() {
		return client;
	}

	private static String HEADER = "content-type";
	private static final String ENCODING_UTF_8 = "UTF-8";
	/**
	 * Dispatches by type and by whether params are present; when isToken is set, the token stored
	 * by SharedPrefUtilis is first added as a header on the shared client. The request runs
	 * asynchronously, so the log line below is written right after dispatch, before any response
	 * arrives.
	 */
	private static void httpRequest(Context context,
			String url, final int type, boolean isToken, RequestParams params,
			final AsyncHttpResponseHandler asynchandler) {


		if (isToken)
			client.addHeader(HEADER,SharedPrefUtilis.getToken());
			if (type == POST) {
				if (params == null)client.post(url, asynchandler);
				else client.post(context, url, params, asynchandler);
	
			} else if (type == GET) {
				if (params == null)client.get(url, asynchandler);
				else client.get(url, params, asynchandler);
				
			}
			
			LogUtils.i(LogUtils.TAG, "url-->" + url + "token-->" + isToken	+ "params-->" + (params == null ? "null" : params.toString()));

	}


	/**
	 * 发送网络请求
	 * */
	public static void httpRequest(Context context,
			final int type, String url, RequestParams params,
			final ResponseHandler handler) {
		// checkNetWork has already reported the failure to handler when it returns false, so
		// returning is all that is needed here.
		if (!checkNetWork(context, handler)) return;
		httpRequest(context, url, type,	false, params, new JsonObjectHttpResponseHandler(
						context, url, handler));
	}

	/**
	 * Posts a prebuilt entity with content type application/json and no token header; the private
	 * httpPost below sends nothing unless type is POST.
	 */
	public static void httpPost(Context context, final int type,
			String url, StringEntity params, final ResponseHandler handler) {
		if (!checkNetWork(context, handler)) return;

		httpPost(context, url, type, false, params,
				new JsonObjectHttpResponseHandler(context, url, handler));
	}
	private static void httpPost(Context context,
			String url, final int type, boolean isToken, StringEntity entity,
			final JsonObjectHttpResponseHandler asynchandler) {
		if (type == POST) {
			if (entity == null)
				client.post(url, asynchandler);
			else
				client.post(context, url, entity, ContentType,
						asynchandler);
		}
		LogUtils.i(LogUtils.TAG, "url-->" + url + "token-->" + isToken
				+ "params-->"
				+ (entity == null ? "null" : entity.toString()));
	}
	/**
	 * 发送网络请求,默认包含token
	 * */
	public static void httpRequestAddToke(Context context,
			final int type, String url, RequestParams params,
			final ResponseHandler handler) {
		if (!checkNetWork(context, handler))
			return;

		httpRequest(context, url, type, true, params, new JsonObjectHttpResponseHandler(
						context, url, handler));
	}


	/**
	 * Callback contract for the JSON requests: data holds the body text or a message from
	 * setErroMsg, and eTag is non-null only for a 200 response that carried an ETag header.
	 */
	public static interface ResponseHandler {
		abstract void onStart();
		abstract void onFinish(boolean status, int statusCode, String data,
				String eTag);
		abstract void onProgress(int bytesWritten, int totalSize);
	}

	private static class JsonObjectHttpResponseHandler extends
			AsyncHttpResponseHandler {
		private Context mContext;
		  private String mApiAddress;
		  protected ResponseHandler mHandler;

		public JsonObjectHttpResponseHandler(Context context, String url,
				ResponseHandler handler) {
			mContext = context;
			mApiAddress = url;
			mHandler = handler;
			setCharset(ENCODING_UTF_8);
		}

		@Override
		public void onStart() {
			super.onStart();
			if (mHandler != null) {
				mHandler.onStart();
			}
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			if (mHandler != null) {
				mHandler.onProgress(bytesWritten, totalSize);
			}
		}

		/**
		 * Every result passes through here and is logged; a 401 status then ends the application
		 * through MyApplication.exit(true) without calling the caller's handler, while any other
		 * status reaches mHandler if one was given.
		 */
		protected void onFinish(boolean success, int statusCode, String data,
				String eTag) {
			LogUtils.i(LogUtils.TAG, "[JSONObjectHttpResponseHandler] -->URL: " + mApiAddress
					+"--statusCode:"+ statusCode+ (success ? "succuss" : "failure") + "->data"
					+ (data == null ? "" : data.toString()));
			if (statusCode == ResultCode.TOKENFAILURE ) MyApplication.getInstance().exit(true);
			else	if (mHandler != null) mHandler.onFinish(success, statusCode, data, eTag);
		}

		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String result = null;
			if (responseBody != null) {
				result = new String(responseBody);
			}
			try {

				switch (statusCode) {
				case ResultCode.SUCCESS: {
					// 请求成功时读取ETag
					String eTag = null;
					// Header names are matched exactly and with case, so when several ETag headers
					// come back the last one wins.
					for (Header h : headers) {
						if (h.getName().equals("ETag")) {
							LogUtils.i(LogUtils.TAG, "ETag" + h.getValue());
							eTag = h.getValue();
						}
					}
					onFinish(true, statusCode, result, eTag);
					break;
				}
				case ResultCode.TOKENFAILURE:
					onFinish(false, statusCode,
							setErroMsg(mContext, ResultCode.TOKENFAILURE, result), null);
					break;
				default:
					onFinish(false, statusCode, result, null);
					break;
				}
			} catch (Exception e) {
				// 捕获异常并传递到失败回调
				e.printStackTrace();;
				// An exception thrown while dispatching still produces one failure callback; the
				// message is built as a LOCALERROR, but the original statusCode is the one
				// reported.
				onFinish(false, statusCode, setErroMsg(mContext,
						ResultCode.LOCALERROR, result), null);
			}
		}
		/**
		 * 处理错误回调
		 */
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			String result = null;
			if (responseBody != null) {
				result = new String(responseBody);
			}

			// Timeouts are remapped to local codes so that the switch below can pick a message.
			// For example, a ConnectTimeoutException turns statusCode into CONNECTIMEOUT (10002),
			// and with an empty body setErroMsg then returns the error_sockt_timeout string.
			if (error instanceof ConnectTimeoutException) {
				statusCode = ResultCode.CONNECTIMEOUT;
			}
			if (error instanceof SocketTimeoutException) {
				statusCode = ResultCode.SOCKTIMEOUT;
			}
			switch (statusCode) {
			case ResultCode.NODATA:// 304也要回调数据
				onFinish(false, statusCode,
				setErroMsg(mContext,ResultCode.NODATA, result), null);
				break;
			case ResultCode.FAILURE:// 400
				onFinish(false, statusCode,
				setErroMsg(mContext,ResultCode.FAILURE, result), null);
				break;
			case ResultCode.RESPONSEERROR:// 404
				onFinish(false, statusCode,
				setErroMsg(mContext,ResultCode.RESPONSEERROR, result), null);
				break;
			case ResultCode.SOCKTIMEOUT:
				onFinish(false, statusCode, setErroMsg(mContext,
						ResultCode.SOCKTIMEOUT, result), null);
				break;
			case ResultCode.CONNECTIMEOUT:
				onFinish(false, statusCode, setErroMsg(mContext,
						ResultCode.CONNECTIMEOUT, result), null);
				break;
			// Other statuses pass the raw body, which may be null, without going through
			// setErroMsg.
			default:
				onFinish(false, statusCode, result, null);
				break;
			}
		}
	}

	private static boolean checkNetWork(Context context,
			ResponseHandler handler) {
		// Reports NONET to the handler, if one is given, with a resource message, because
		// setErroMsg receives a null msg here; the return value tells the caller whether to go on.
		boolean isAvailable = NetworkUtils.isNetworkAvailable(context);
		if (!isAvailable) {
		if (handler != null) 
			handler.onFinish(false,
					ResultCode.NONET,
					setErroMsg(context,
							ResultCode.NONET,
							null), null);
		}
		return isAvailable;
	}

	/**
	 * A non-empty msg is treated as a server error body and parsed by parseErroJson; only a null
	 * or empty msg picks a string resource by code. SUCCESS, FAILURE and unknown codes give null,
	 * both timeout codes share one message, LOCALERROR shares OTHERERROR's message, and
	 * TOKENFAILURE uses the no-data message.
	 */
	private static String setErroMsg(Context context,int code, String msg) {
		String errmsg = null;
		if (msg == null || msg.length() == 0) {
			switch (code) {
			case ResultCode.SUCCESS:
				break;
				case ResultCode.NODATA:
				errmsg = context.getString(R.string.error_no_data);
				break;
			case ResultCode.NONET:
				errmsg = context.getString(R.string.error_no_net);
				break;
			case ResultCode.FAILURE:
				break;
			case ResultCode.RESPONSEERROR:
				errmsg = context.getString(R.string.error_respones_erro);
				break;
			case ResultCode.SOCKTIMEOUT:
				errmsg = context.getString(R.string.error_sockt_timeout);
				break;
			case ResultCode.SYSTEMERROR:
				errmsg = context.getString(R.string.error_system_erro);
				break;
			case ResultCode.CONNECTIMEOUT:
				errmsg = context.getString(R.string.error_sockt_timeout);
				break;
			case ResultCode.OTHERERROR:
				errmsg = context.getString(R.string.error_other_erro);
				break;
				case ResultCode.LOCALERROR:
					errmsg = context.getString(R.string.error_other_erro);
					break;
				case ResultCode.TOKENFAILURE:
					errmsg = context.getString(R.string.error_no_data);
					break;
				default:
					break;
				}
		} else
			errmsg = parseErroJson(msg);
		return errmsg;
	}

	/**
	 * Expects a body shaped like {"detail":{"non_field_errors":[...]}} and returns the first entry
	 * as text. A body that is not JSON, lacks either key or has an empty array throws
	 * JSONException and yields a fixed fallback message.
	 */
	public static String parseErroJson(String json) {
		/* 解析错误的json */
		String data = null;
		try {
			JSONObject js_fail = new JSONObject(json);
			JSONObject js_detail = js_fail.getJSONObject("detail");
			data = js_detail.getJSONArray("non_field_errors").get(0).toString();
		} catch (JSONException e) {
			e.printStackTrace();
			data = "数据解析异常";
		}
		return data;
	}

	public static interface BinaryResponseHandler {
		void onProgress(int bytesWritten, int totalSize);
		void onSuccess(int statusCode, Header[] headers, byte[] responseBody);
		void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error);
	}

	private static class BinaryDataHttpResponseHandler extends
			BinaryHttpResponseHandler {
		private Context context;
		private BinaryResponseHandler handler;
		private static String[] mAllowedContentTypes = new String[] {
				"image/jpeg", "image/png", "image/jpg",
				"application/octet-stream",
				"application/vnd.android.package-archive" };

		public BinaryDataHttpResponseHandler(Context context,
				BinaryResponseHandler handler) {
			super(mAllowedContentTypes);
			this.handler = handler;
			this.context = context;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			LogUtils.d(LogUtils.TAG,"[BinaryResponseHandler]--->statusCode:"+statusCode+"--->error:"+error.getMessage());
			handler.onFailure(statusCode, headers, responseBody, error);
		}

		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			super.onProgress(bytesWritten, totalSize);
			handler.onProgress(bytesWritten, totalSize);
		}

		@Override
		public void onSuccess(int statusCode, Header[] binaryData, byte[] responseBody) {
			handler.onSuccess(statusCode, binaryData, responseBody);
		}
	}
	/**
	 * Downloads through the shared client with no network check and no token header; every
	 * callback goes straight to the given BinaryResponseHandler.
	 */
	public static void getBinaryData(Context context,
			final String url, final BinaryResponseHandler handler) {
		client.get(url, new BinaryDataHttpResponseHandler(context, handler));
	}


}
