/*
 * Sends a POST request through Apache HttpClient, trying a planned list of host addresses in turn
 * and following redirects by hand. buildRequest turns a URL into a RequestParams2. execute stamps
 * the start time, delegates to executeWithRetry, and turns any escaping Throwable into error -19.
 * Each pass of executeWithRetry picks an address, builds the URL, headers and a fresh client with
 * network-dependent timeouts, then reads the body into a fixed buffer. Every attempt fills a
 * RequestLog that is reported and added to params. Most non-200 outcomes fall through to the next
 * address; exceptions and redirects have their own handling.
 */
package app.net;

import android.text.TextUtils;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Stateless holder of static methods; all per-request state lives in the RequestParams2 passed in
 * and in locals of executeWithRetry.
 */
public final class HttpExecutor {
    /**
     * startTime must be set before executeWithRetry runs, since both initTime and the totalTimeout
     * check measure from it.
     */
    public static HttpResult execute(RequestParams2 params) {
        HttpResult result;
        try {
            params.startTime = System.currentTimeMillis();
            Logger.flow();
            result = executeWithRetry(params);
            Logger.flow();
        } catch (Throwable e) {
            result = new HttpResult();
            result.errorCode = -19;
        }
        return result;
    }

    /**
     * URL.getPort returns -1 when the URL names no port, so the single-element port array can hold
     * -1. Only a MalformedURLException is caught, and it is rethrown as UrlException carrying the
     * raw url.
     */
    public static RequestParams2 buildRequest(String url, byte[] data) throws UrlException {
        try {
            URL mUrl = new URL(UrlUtils.normalizeUrl(url));
            RequestParams2 httpRequest = new RequestParams2(mUrl.getHost(), new int[]{mUrl.getPort()});
            if (!TextUtils.isEmpty(url) && url.toLowerCase().startsWith("https://")) {
                httpRequest.isHttps = true;
            }
            // getFile keeps the query string, so "/p?x=1" is sent as the path.
            httpRequest.path = mUrl.getFile();
            httpRequest.body = data;
            return httpRequest;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new UrlException("url format error:" + url);
        }
    }

    /**
     * Gives one attempt a budget of 6 s on a fast network and 10 s otherwise; the weak and the
     * other branch use the same limit. Example: an attempt started 7000 ms ago returns true on a
     * fast network and false on a weak one.
     */
    private static boolean isTimeout(long startTime) {
        if (NetConfig.isFastNetwork()) {
            if (System.currentTimeMillis() - startTime > 6000) {
                return true;
            }
        } else if (NetConfig.isWeakNetwork()) {
            if (System.currentTimeMillis() - startTime > 10000) {
                return true;
            }
        } else {
            if (System.currentTimeMillis() - startTime > 10000) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs attempts until one succeeds, a stopping error or timeout occurs, or index passes
     * maxRetry. Redirects repeat the same index, so the pass count can exceed maxRetry + 1.
     */
    private static HttpResult executeWithRetry(RequestParams2 params) {
        HttpResult result = new HttpResult();
        HostPlan hostPlan = new HostPlan(params);
        List<HostAddress> hostList = hostPlan.addresses;
        String host = hostPlan.host;
        // Addresses before the last one are treated as direct IPs; the last one is also the
        // fallback once totalTimeout has passed.
        int maxTryIndex = hostList.size() - 1;
        int hostListSize = hostList.size();
        // Time already spent between execute's stamp and the start of the loop, copied into every
        // log.
        int initTime = (int) (System.currentTimeMillis() - params.startTime);
        boolean finish = false;
        String jumpUrl = "";
        String mime = "";
        boolean isJump = false;
        int jumpCount = 0;
        int index = 0;
        // index advances only in the finally block, and only when no redirect target is pending or
        // too many redirects have chained.
        while (index <= params.maxRetry && !finish) {
            long startRequestTime = System.currentTimeMillis();
            result = new HttpResult();
            RequestLog log = new RequestLog();
            log.host = host;
            log.initTime = initTime;
            log.strategy = hostPlan.strategy;
            // Also forced true after a 200 response or when totalTimeout has passed, so the log
            // marks that attempt as final.
            boolean isLastTime = index == params.maxRetry;
            DefaultHttpClient httpClient = null;
            // step number written into the error message when an attempt fails
            int stage = 2;
            try {
                // Cycles through the addresses. Example: with 3 addresses and maxRetry 4, indices
                // 0..4 give tryIndex 0,1,2,0,1; only tryIndex 0 and 1 count as direct IP.
                int tryIndex = index % hostListSize;
                if (tryIndex < maxTryIndex) {
                    log.directIp = true;
                    // A direct-IP URL carries no host name, so the real host travels in the Host
                    // and x-tx-host headers.
                    params.addHeader("Host", params.host);
                    params.addHeader("x-tx-host", params.host);
                }
                HostAddress accessIP = hostList.get(tryIndex);
                log.address = accessIP;
                log.category = params.category;
                log.isHttps = params.isHttps;
                log.maxRetry = params.maxRetry;
                // When the whole request has run past totalTimeout, this attempt switches to the
                // last address and sets finish, so the while loop ends after it.
                if (System.currentTimeMillis() - params.startTime > params.totalTimeout) {
                    // out of time: make a last attempt on the final address
                    accessIP = hostList.get(hostList.size() - 1);
                    log.address = accessIP;
                    isLastTime = true;
                    finish = true;
                    log.timedOut = true;
                    finish = true;
                }
                String tmpUrl;
                // A pending redirect target is used verbatim. It is cleared here so a later pass
                // without a new Location rebuilds the URL from an address.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    log.jumpUrl = jumpUrl;
                    tmpUrl = jumpUrl;
                    jumpUrl = null;
                } else {
                    isJump = false;
                    if (!params.isHttps) {
                        if (accessIP.port != -1) {
                            StringBuilder urlBuilder = new StringBuilder();
                            urlBuilder.append("http://");
                            urlBuilder.append(accessIP.ip);
                            urlBuilder.append(":");
                            urlBuilder.append(accessIP.port);
                            tmpUrl = urlBuilder.toString();
                        } else {
                            StringBuilder urlBuilder = new StringBuilder("http://");
                            urlBuilder.append(accessIP.ip);
                            tmpUrl = urlBuilder.toString();
                        }
                    } else if (accessIP.port != -1) {
                        StringBuilder urlBuilder = new StringBuilder("https://");
                        urlBuilder.append(accessIP.ip);
                        urlBuilder.append(":");
                        urlBuilder.append(accessIP.port);
                        tmpUrl = urlBuilder.toString();
                    } else {
                        StringBuilder urlBuilder = new StringBuilder("https://");
                        urlBuilder.append(accessIP.ip);
                        tmpUrl = urlBuilder.toString();
                    }
                    String passedPath = params.path;
                    if (!TextUtils.isEmpty(passedPath)) {
                        if (passedPath.startsWith("/")) {
                            StringBuilder pathBuilder = new StringBuilder();
                            pathBuilder.append(tmpUrl);
                            pathBuilder.append(passedPath);
                            tmpUrl = pathBuilder.toString();
                        } else {
                            StringBuilder pathBuilder = new StringBuilder();
                            pathBuilder.append(tmpUrl);
                            pathBuilder.append("/");
                            pathBuilder.append(passedPath);
                            tmpUrl = pathBuilder.toString();
                        }
                    }
                    log.url = tmpUrl;
                }
                stage = 3;
                Logger.debug();
                // Every attempt is a POST, including those that follow a redirect.
                HttpPost httpPost = new HttpPost(tmpUrl);
                HashMap<String, String> headers = new HashMap<>();
                headers.putAll(params.headers);
                // isJump is cleared when an attempt uses no redirect target, so only redirected
                // attempts copy headers below. They set X-Online-Host from the redirect target
                // instead of the original host.
                if (headers.size() > 0 && !isJump) {
                    for (String key : headers.keySet()) {
                        httpPost.setHeader(key, headers.get(key));
                    }
                    if (NetConfig.sendOnlineHost) {
                        httpPost.setHeader("X-Online-Host", params.host);
                    }
                }
                // The value has the form "sdk:<version> key:<key>-<index>", so each retry index is
                // visible to the server.
                StringBuilder sdkHeader = new StringBuilder();
                sdkHeader.append("sdk:");
                sdkHeader.append(SdkInfo.getVersion());
                sdkHeader.append(" key:");
                sdkHeader.append(params.key);
                sdkHeader.append("-");
                sdkHeader.append(index);
                httpPost.setHeader("Halley-sdk", sdkHeader.toString());
                if (isJump) {
                    for (String key : headers.keySet()) {
                        httpPost.setHeader(key, headers.get(key));
                    }
                    if (NetConfig.sendOnlineHost) {
                        httpPost.setHeader("X-Online-Host", UrlUtils.getHost(tmpUrl));
                    }
                }
                byte[] data = params.body;
                // A null or empty body sends the POST without an entity.
                if (data != null && data.length > 0) {
                    httpPost.setEntity(new ByteArrayEntity(data));
                }
                stage = 4;
                BasicHttpParams httpParams = new BasicHttpParams();
                // Automatic redirects are off so 3xx responses reach the switch below, where the
                // loop follows them itself and counts them.
                HttpClientParams.setRedirecting(httpParams, false);
                DefaultHttpClient newClient = new DefaultHttpClient(httpParams);
                NetConfig.configureClient(newClient);
                int timeoutConnection;
                int timeoutSocket;
                // Timeouts are in seconds. Example: a mobile network that is neither fast nor weak
                // gets 15 s to connect and 10 s per read.
                if (NetConfig.isFastNetwork()) {
                    timeoutConnection = 5;
                    timeoutSocket = 5;
                } else if (NetConfig.isWeakNetwork()) {
                    timeoutConnection = 10;
                    timeoutSocket = 10;
                } else if (!NetConfig.isMobile()) {
                    timeoutConnection = 10;
                    timeoutSocket = 20;
                } else {
                    timeoutConnection = 15;
                    timeoutSocket = 10;
                }
                newClient.getParams().setParameter("http.connection.timeout", Integer.valueOf(timeoutConnection * 1000));
                newClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, Integer.valueOf(timeoutSocket * 1000));
                // Zero internal retries, so each failure surfaces here and is counted by this
                // loop.
                newClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(0, false));
                httpClient = newClient;
                stage = 5;
                // prepareTime covers URL, header and client setup for this attempt, before the
                // network call.
                log.prepareTime = (int) (System.currentTimeMillis() - startRequestTime);
                long connectTime = System.currentTimeMillis();
                HttpResponse response = httpClient.execute(httpPost);
                result.connectTime = (int) (System.currentTimeMillis() - connectTime);
                stage = 6;
                Logger.debug();
                int statusCode = response.getStatusLine().getStatusCode();
                result.response = response;
                if (response != null) {
                    if (response.getFirstHeader("Content-Type") != null) {
                        mime = response.getFirstHeader("Content-Type").getValue();
                    }
                }
                log.connectTime = result.connectTime;
                stage = 7;
                // Only 200 is success. Any other 2xx falls to the default branch and becomes its
                // own status as the error code.
                if (statusCode == HttpStatus.SC_OK) {
                    InputStream content = response.getEntity().getContent();
                    stage = 8;
                    // a response arrived, so this attempt is reported as the final one
                    isLastTime = true;
                    // The body must be strictly smaller than bufferSize. Example: with bufferSize
                    // 1024, a 1024-byte body fills the buffer, total reaches 1024, and the attempt
                    // fails with -1.
                    if (params.readBody) {
                        int bufferSize = params.bufferSize;
                        byte[] buffer;
                        try {
                            // If the buffer cannot be allocated, the attempt returns -8 at once.
                            // The finally block still logs and reports it.
                            buffer = new byte[bufferSize];
                        } catch (OutOfMemoryError oom) {
                            oom.printStackTrace();
                            try {
                                content.close();
                            } catch (Exception closeError) {
                                closeError.printStackTrace();
                            }
                            result.errorCode = -8;
                            log.errorMessage = "OutOfMemory buffSize:" + bufferSize;
                            log.dataLength = bufferSize;
                            return result;
                        }
                        long readStartTime = System.currentTimeMillis();
                        int total = 0;
                        // A single read may return fewer bytes than asked, so reading repeats
                        // until end of stream or a full buffer.
                        while (total < bufferSize) {
                            int read = content.read(buffer, total, bufferSize - total);
                            if (read == -1) {
                                break;
                            }
                            total += read;
                        }
                        stage = 9;
                        result.readTime = (int) (System.currentTimeMillis() - readStartTime);
                        log.readTime = result.readTime;
                        log.dataLength = total;
                        if (total >= bufferSize) {
                            log.errorMessage = "Response data too long,size:" + total;
                            result.errorCode = -1;
                        } else {
                            try {
                                result.data = new byte[total];
                            } catch (OutOfMemoryError oom) {
                                oom.printStackTrace();
                                try {
                                    content.close();
                                } catch (Exception closeError) {
                                    closeError.printStackTrace();
                                }
                                result.errorCode = -8;
                                log.errorMessage = "OutOfMemory buffSize:" + bufferSize;
                                return result;
                            }
                            // Copies into an array of the exact length, so result.data.length
                            // equals the bytes received.
                            System.arraycopy(buffer, 0, result.data, 0, total);
                            result.errorCode = 0;
                        }
                        try {
                            content.close();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                    } else {
                        // Without readBody the stream stays open in result.response, and the
                        // finally block skips the shutdown so the caller can still read it.
                        Logger.flow();
                        result.errorCode = 0;
                    }
                    // Returning here still runs the finally block, which logs the success. A -1
                    // from an oversized body continues to the next attempt.
                    if (result.errorCode == 0) {
                        log.resultFlag = 0;
                        return result;
                    }
                } else {
                    switch (statusCode) {
                        case HttpStatus.SC_MOVED_PERMANENTLY /* 301 */:
                        case HttpStatus.SC_MOVED_TEMPORARILY /* 302 */:
                        case HttpStatus.SC_SEE_OTHER /* 303 */:
                        case HttpStatus.SC_TEMPORARY_REDIRECT /* 307 */:
                            // -21 marks a redirect in progress; the finally block skips reporting
                            // for it.
                            result.errorCode = -21;
                            stage = 10;
                            Header header = response.getFirstHeader("location");
                            if (header != null) {
                                jumpUrl = header.getValue();
                                Logger.flow();
                            }
                            isJump = true;
                            log.redirected = true;
                            // A redirect without a Location header becomes -6. jumpUrl is null, so
                            // the index advances.
                            if (TextUtils.isEmpty(jumpUrl)) {
                                jumpUrl = null;
                                result.errorCode = -6;
                            } else if (!params.followRedirects) {
                                Logger.flow();
                                // With followRedirects off, the redirect response is returned as
                                // -7 instead of being followed.
                                result.errorCode = -7;
                                return result;
                            }
                            break;
                        default:
                            // Any other status becomes the error code itself, e.g. 404, and the
                            // loop moves to the next index.
                            result.errorCode = statusCode;
                            break;
                    }
                }
            } catch (Exception e) {
                Logger.error();
                log.exceptionName = e.getClass().getSimpleName();
                log.errorMessage = stage + " " + UrlUtils.getStackTrace(e);
                // With detailed errors off, every exception gives -4, which ends the loop in the
                // finally block. HttpHostConnectException extends SocketException, so it must be
                // tested first to keep -15 distinct from -12.
                result.errorCode = NetConfig.isDetailedErrors() ? e instanceof ConnectTimeoutException ? -10 : e instanceof SocketTimeoutException ? -11 : e instanceof NoHttpResponseException ? -13 : e instanceof UnknownHostException ? -14 : e instanceof HttpHostConnectException ? -15 : e instanceof IllegalArgumentException ? -16 : e instanceof IllegalStateException ? -22 : e instanceof SocketException ? -12 : -3 : -4;
                // Any exception whose class name, message or stack trace contains "Permission"
                // overrides the code above with -18.
                if (log.errorMessage.contains("Permission")) {
                    result.errorCode = -18;
                }
            } catch (Throwable th) {
                // an Error fails the attempt with -19; it is still logged and retried below
                result.errorCode = -19;
            } finally {
                log.key = params.key + "-" + index;
                log.retryIndex = index;
                // A pending redirect keeps the same index. Example: on the seventh redirect in a
                // row, jumpCount reaches 7, the index advances and the code becomes -5.
                if (TextUtils.isEmpty(jumpUrl)) {
                    index++;
                    jumpCount = 0;
                } else {
                    jumpCount++;
                    if (jumpCount > 6) {
                        index++;
                        result.errorCode = -5;
                        jumpCount = 0;
                    }
                }
                // Reports only when an app id is set and the attempt is not a redirect in
                // progress, so chained hops are not reported one by one.
                if (!TextUtils.isEmpty(SdkInfo.getAppId()) && result.errorCode != -21) {
                    result.totalTime = (int) (System.currentTimeMillis() - params.startTime);
                    log.errorCode = result.errorCode;
                    log.contentType = mime;
                    log.totalTime = result.totalTime;
                    log.requestTime = (int) (System.currentTimeMillis() - startRequestTime);
                    log.jumpUrl = jumpUrl;
                    log.bodyLength = params.body != null ? params.body.length : 0L;
                    log.isLast = isLastTime;
                    // resultFlag 1 marks a failed final attempt; success sets 0 earlier.
                    if (isLastTime && log.errorCode != 0) {
                        log.resultFlag = 1;
                    }
                    log.reportTag = params.reportTag;
                    try {
                        // Errors from reporting or logging are printed and ignored, so they never
                        // change the result.
                        Reporter.getInstance().report(new ReportItem(log));
                        params.addLog(log);
                        String ip = log.address.ip;
                        Logger.flow();
                    } catch (Throwable reportError) {
                        reportError.printStackTrace();
                    }
                }
                // The client is shut down after a buffered read or any failure. On success without
                // readBody the connection is left for the caller's stream.
                if (httpClient != null && (params.readBody || result.errorCode != 0)) {
                    httpClient.getConnectionManager().shutdown();
                }
                // The budget is measured from this attempt's start, not the whole request. Codes
                // -4 and -17 also stop further attempts.
                boolean isTimeOut = isTimeout(startRequestTime);
                if (result.errorCode == -4 || result.errorCode == -17 || isTimeOut) {
                    return result;
                }
            }
        }
        // Reached when retries run out or finish was set, and returns the last attempt's result.
        return result;
    }
}
