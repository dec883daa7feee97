package app.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One request for HttpExecutor: where it goes, what it sends and how it is tried.
 */
public class RequestParams2 {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /** set by HttpExecutor.execute */
    public long startTime;
    /** names the request in logs and in the Halley-sdk header */
    public String key = String.valueOf(SEQUENCE.incrementAndGet());
    /** attempts are maxRetry + 1 */
    public int maxRetry = 2;
    public String host;
    public int[] ports;
    public Map<String, String> headers = new HashMap<>();
    /** path and query, e.g. "/api/login?x=1" */
    public String path;
    public byte[] body;
    public boolean isHttps;
    public String category = "";
    /** after this many ms from the start, a last attempt is made on the last address */
    public long totalTimeout = 30000;
    /** read the body of a 200 response into HttpResult.data */
    public boolean readBody = true;
    /** a body must be smaller than this */
    public int bufferSize = 1024 * 1024;
    /** follow 301/302/303/307 through their Location header */
    public boolean followRedirects = true;
    public String reportTag = "";
    /** the reported attempts of this request */
    public final List<RequestLog> logs = new ArrayList<>();

    public RequestParams2(String host, int[] ports) {
        this.host = host;
        this.ports = ports;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addLog(RequestLog log) {
        logs.add(log);
    }
}
