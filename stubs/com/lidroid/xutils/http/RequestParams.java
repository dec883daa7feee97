// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): the body fields of a request.
// Text fields go as a url-encoded form; once a File is added the body is multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** One body field: value is a String or a File. */
    public static final class Part {
        public final String name;
        public final Object value;

        Part(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * Only body fields are kept in this stub, whereas xUtils 2's RequestParams also holds headers
     * and query-string parameters.
     */
    private final List<Part> bodyParams = new ArrayList<Part>();
    /**
     * Always UTF-8 in this stub, whereas xUtils 2's RequestParams can take another charset through
     * its constructor.
     */
    private String charset = "UTF-8";

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Part(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Part(name, file));
    }

    public List<Part> getBodyParams() {
        return bodyParams;
    }

    public String getCharset() {
        return charset;
    }

    public boolean isMultipart() {
        for (Part part : bodyParams) {
            if (part.value instanceof File) {
                return true;
            }
        }
        return false;
    }

    /**
     * The text fields url-encoded as "name=value&..." (files are left out).
     */
    public String toFormString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Part part : bodyParams) {
                if (part.value instanceof File) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(part.name, charset)).append('=');
                if (part.value != null) {
                    sb.append(URLEncoder.encode((String) part.value, charset));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(toFormString());
        for (Part part : bodyParams) {
            if (part.value instanceof File) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(part.name).append('=').append(((File) part.value).getName());
            }
        }
        return sb.toString();
    }
}
