// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): real HTTP requests over HttpURLConnection.
// sendSync blocks and returns the body; send runs on a worker thread and reports to the
// RequestCallBack on the main thread. A body with a File goes as multipart/form-data, otherwise
// as a url-encoded form.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HttpUtils {

    /**
     * Fixed for every request in this stub, whereas xUtils 2's HttpUtils lets the timeout be
     * changed through configTimeout.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * The gap between onLoading calls is fixed in this stub, whereas in xUtils 2 each
     * RequestCallBack sets its own rate.
     */
    private static final long PROGRESS_INTERVAL = 300;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Progress sink for one request; null when nobody listens. */
    private interface Progress {
        void update(long total, long current, boolean isUploading);
    }

    public HttpUtils() {
    }

    public ResponseStream sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        return execute(method, url, params, null);
    }

    /**
     * Returns nothing here, so a started request cannot be cancelled, whereas xUtils 2's send
     * returns an HttpHandler that can cancel it.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        new Thread("HttpUtils-send") {
            @Override
            public void run() {
                Progress progress = callBack == null ? null : new Progress() {
                    private long last;

                    @Override
                    public void update(final long total, final long current, final boolean isUploading) {
                        long now = System.currentTimeMillis();
                        if (now - last < PROGRESS_INTERVAL && !(isUploading && current >= total)) {
                            return;
                        }
                        last = now;
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, current, isUploading);
                            }
                        });
                    }
                };
                try {
                    ResponseStream stream = execute(method, url, params, progress);
                    final String body = stream.readString();
                    final int status = stream.getStatusCode();
                    MAIN.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onSuccess(new ResponseInfo<T>((T) body, status));
                            }
                        }
                    });
                } catch (final Exception e) {
                    final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFailure(error, error.getMessage());
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * A request that fails is not retried in this stub, whereas xUtils 2's HttpUtils retries
     * failed requests up to its configured retry count.
     */
    private ResponseStream execute(HttpRequest.HttpMethod method, String url, RequestParams params, Progress progress) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method.name());
            boolean hasBody = params != null && !params.getBodyParams().isEmpty()
                    && method != HttpRequest.HttpMethod.GET && method != HttpRequest.HttpMethod.HEAD;
            if (hasBody) {
                writeBody(conn, params, progress);
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                long total = conn.getContentLength();
                byte[] buf = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    read += n;
                    if (progress != null) {
                        progress.update(Math.max(total, read), read, false);
                    }
                }
                in.close();
            }
            if (status >= 300) {
                throw new HttpException(status, conn.getResponseMessage());
            }
            // The whole body is read into memory before this returns, whereas xUtils 2's
            // ResponseStream is an InputStream over the live response, which the caller reads and
            // closes.
            return new ResponseStream(out.toByteArray(), charsetOf(conn.getContentType()), status);
        } catch (IOException e) {
            throw new HttpException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String piece : contentType.split(";")) {
                piece = piece.trim();
                if (piece.toLowerCase().startsWith("charset=")) {
                    return piece.substring("charset=".length()).replace("\"", "").trim();
                }
            }
        }
        return "UTF-8";
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params, Progress progress) throws IOException {
        String charset = params.getCharset();
        // Each piece is a byte[] or a File, written in order.
        List<Object> pieces = new ArrayList<Object>();
        String contentType;
        if (params.isMultipart()) {
            String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
            contentType = "multipart/form-data; boundary=" + boundary;
            for (RequestParams.Part part : params.getBodyParams()) {
                StringBuilder head = new StringBuilder();
                head.append("--").append(boundary).append("\r\n");
                if (part.value instanceof File) {
                    File file = (File) part.value;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    head.append("Content-Disposition: form-data; name=\"").append(part.name)
                            .append("\"; filename=\"").append(file.getName()).append("\"\r\n");
                    head.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n");
                    head.append("Content-Transfer-Encoding: binary\r\n\r\n");
                    pieces.add(head.toString().getBytes(charset));
                    pieces.add(file);
                } else {
                    head.append("Content-Disposition: form-data; name=\"").append(part.name).append("\"\r\n");
                    head.append("Content-Type: text/plain; charset=").append(charset).append("\r\n\r\n");
                    pieces.add(head.toString().getBytes(charset));
                    pieces.add(part.value == null ? new byte[0] : ((String) part.value).getBytes(charset));
                }
                pieces.add("\r\n".getBytes(charset));
            }
            pieces.add(("--" + boundary + "--\r\n").getBytes(charset));
        } else {
            contentType = "application/x-www-form-urlencoded; charset=" + charset;
            pieces.add(params.toFormString().getBytes(charset));
        }

        long total = 0;
        for (Object piece : pieces) {
            total += piece instanceof File ? ((File) piece).length() : ((byte[]) piece).length;
        }
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setFixedLengthStreamingMode(total);
        OutputStream out = conn.getOutputStream();
        long sent = 0;
        byte[] buf = new byte[8192];
        for (Object piece : pieces) {
            if (piece instanceof File) {
                InputStream in = new FileInputStream((File) piece);
                try {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        sent += n;
                        if (progress != null) {
                            progress.update(total, sent, true);
                        }
                    }
                } finally {
                    in.close();
                }
            } else {
                byte[] bytes = (byte[]) piece;
                out.write(bytes);
                sent += bytes.length;
                if (progress != null) {
                    progress.update(total, sent, true);
                }
            }
        }
        out.flush();
        out.close();
    }
}
