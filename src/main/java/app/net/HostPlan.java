package app.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The addresses to try for a request's host. For plain http the host's IPv4 addresses come first
 * (HttpExecutor dials them directly with Host headers), and the host name itself is always last.
 * For https, or a host that is already an IP, the host name is the only address.
 */
public class HostPlan {
    public List<HostAddress> addresses = new ArrayList<>();
    public String host;
    public String strategy;

    public HostPlan(RequestParams2 params) {
        host = params.host;
        int[] ports = params.ports != null && params.ports.length > 0 ? params.ports : new int[]{-1};
        if (!params.isHttps && !isIp(host)) {
            try {
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    if (address instanceof Inet4Address) {
                        for (int port : ports) {
                            addresses.add(new HostAddress(address.getHostAddress(), port));
                        }
                    }
                }
            } catch (Exception e) {
                // unresolved: only the host name is tried, and the attempt reports the error
            }
        }
        strategy = addresses.isEmpty() ? "domain" : "ip+domain";
        addresses.add(new HostAddress(host, ports[0]));
    }

    private static boolean isIp(String host) {
        return host == null || host.startsWith("[") || host.matches("\\d{1,3}(\\.\\d{1,3}){3}");
    }
}
