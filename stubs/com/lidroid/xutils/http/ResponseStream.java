// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseStream): the body of a response from
// HttpUtils.sendSync, already read off the connection.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {

    private final byte[] body;
    private final String charset;
    private final int statusCode;

    public ResponseStream(byte[] body, String charset, int statusCode) {
        this.body = body;
        this.charset = charset;
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String readString() throws IOException {
        return new String(body, charset);
    }
}
