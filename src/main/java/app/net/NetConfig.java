package app.net;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.http.HttpHost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Network-type and error-detail switches read by HttpExecutor, set by the host.
 */
public final class NetConfig {
    /** send X-Online-Host with the request's host */
    public static boolean sendOnlineHost = false;
    public static boolean fastNetwork = false;
    public static boolean weakNetwork = false;
    public static boolean mobile = false;
    /** false turns every exception into -4, which ends the retries */
    public static boolean detailedErrors = true;

    public static boolean isFastNetwork() {
        return fastNetwork;
    }

    public static boolean isWeakNetwork() {
        return weakNetwork;
    }

    public static boolean isMobile() {
        return mobile;
    }

    public static boolean isDetailedErrors() {
        return detailedErrors;
    }

    /**
     * Sends the body straight away instead of waiting for "100 Continue", and reports a refused
     * http connection as HttpHostConnectException (as Android's HttpClient does), which
     * HttpExecutor maps to -15; this HttpClient would otherwise throw a bare ConnectException.
     */
    public static void configureClient(DefaultHttpClient client) {
        HttpProtocolParams.setUseExpectContinue(client.getParams(), false);
        client.getConnectionManager().getSchemeRegistry().register(new Scheme("http", 80, new PlainSocketFactory() {
            @Override
            public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                        HttpParams params) throws IOException {
                try {
                    return super.connectSocket(socket, remoteAddress, localAddress, params);
                } catch (ConnectException e) {
                    throw new HttpHostConnectException(new HttpHost(remoteAddress.getHostName(), remoteAddress.getPort()), e);
                }
            }
        }));
    }
}
