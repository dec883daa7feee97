/*
 * A plain record of one request attempt whose fields are all public and filled in by whoever runs
 * the attempt. Nothing here validates or links them. toString flattens every field into one
 * comma-separated "name:value" line, which ReportItem captures as its content when the attempt is
 * reported.
 */
package app.net;

/**
 * What one attempt of a request records.
 */
public class RequestLog {
    public String host;
    public int initTime;
    public String strategy;
    public boolean directIp;
    public HostAddress address;
    public String category;
    public boolean isHttps;
    public int maxRetry;
    public boolean timedOut;
    public String jumpUrl;
    public String url;
    public int prepareTime;
    public int connectTime;
    public String errorMessage;
    public int dataLength;
    public int readTime;
    public int resultFlag;
    public boolean redirected;
    public String exceptionName;
    public String key;
    public int retryIndex;
    public int errorCode;
    public String contentType;
    public int totalTime;
    public int requestTime;
    public long bodyLength;
    public boolean isLast;
    public String reportTag;

    @Override
    public String toString() {
        // Null references print as "null", and retryIndex and maxRetry are joined with a slash,
        // e.g. "retryIndex:1/2". A new field appears in reports only if it is added here.
        return "key:" + key + ",host:" + host + ",strategy:" + strategy + ",address:" + address
                + ",directIp:" + directIp + ",url:" + url + ",jumpUrl:" + jumpUrl + ",redirected:" + redirected
                + ",https:" + isHttps + ",category:" + category + ",retryIndex:" + retryIndex + "/" + maxRetry
                + ",errorCode:" + errorCode + ",resultFlag:" + resultFlag + ",isLast:" + isLast
                + ",timedOut:" + timedOut + ",initTime:" + initTime + ",prepareTime:" + prepareTime
                + ",connectTime:" + connectTime + ",readTime:" + readTime + ",requestTime:" + requestTime
                + ",totalTime:" + totalTime + ",bodyLength:" + bodyLength + ",dataLength:" + dataLength
                + ",contentType:" + contentType + ",exception:" + exceptionName + ",reportTag:" + reportTag
                + ",errorMessage:" + errorMessage;
    }
}
