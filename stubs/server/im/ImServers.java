/*
 * Starts the two IM server stand-ins together (the IM HTTP API, ImApiServer, and the XMPP server, ImXmppServer):
 * they share their data (ImData) only inside one JVM, and the notices the API raises (video invitations, meeting
 * invitations, address-book changes) reach the users through the XMPP server.
 * Start: java server.im.ImServers [httpPort=9090] [xmppPort=5222]; in-process, ImApiServer.start and
 * ImXmppServer.start in the same JVM.
 */
package server.im;

public class ImServers {

    public static void main(String[] args) throws InterruptedException {
        int http = args.length > 0 ? Integer.parseInt(args[0]) : 9090;
        int xmpp = args.length > 1 ? Integer.parseInt(args[1]) : 5222;
        ImApiServer.start(http);
        ImXmppServer.start(xmpp);
        System.out.println("IM API stand-in on port " + http + ", XMPP stand-in on port " + xmpp);
        Thread.currentThread().join();
    }
}
