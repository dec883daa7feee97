package app.net;

/**
 * One address to dial: an IP or the host name itself, and a port (-1 for the scheme's default).
 */
public class HostAddress {
    public String ip;
    public int port;

    public HostAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    @Override
    public String toString() {
        return port == -1 ? ip : ip + ":" + port;
    }
}
