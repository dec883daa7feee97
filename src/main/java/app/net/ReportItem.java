package app.net;

/**
 * One reported attempt: the attempt's log as it was when reported.
 */
public class ReportItem {
    public final RequestLog log;
    public final String content;
    public final long time;

    public ReportItem(RequestLog log) {
        this.log = log;
        this.content = log.toString();
        this.time = System.currentTimeMillis();
    }
}
