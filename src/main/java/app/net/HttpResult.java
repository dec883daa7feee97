package app.net;

import org.apache.http.HttpResponse;

/**
 * The outcome of HttpExecutor.execute: errorCode 0 is success, a negative code is an
 * HttpExecutor error, any other code is the HTTP status. response keeps the last response.
 */
public class HttpResult {
    public int errorCode;
    public HttpResponse response;
    public byte[] data;
    public int connectTime;
    public int readTime;
    public int totalTime;
}
