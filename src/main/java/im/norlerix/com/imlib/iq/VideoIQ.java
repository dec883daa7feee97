/*
 * Represents a video IQ in the com:norlerix:video namespace, with the strings vtype, request, vid
 * and userid and an int count. getIQChildElementBuilder produces the child content Smack sends and
 * writes all five tags every time. toString builds a standalone blind element with the same tags
 * in a different order, placing vid before request. count is written as its decimal text without
 * escaping, so an unset count appears as 0.
 */
package im.norlerix.com.imlib.iq;

import org.jivesoftware.smack.packet.IQ;

public class VideoIQ extends IQ {
    public static final String ELEMENT = "blind";
    public static final String NAMESPACE = "com:norlerix:video";

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 视频数量
     */
    private int count;

    public String getVtype() {
        return vtype;
    }

    public void setVtype(String vtype) {
        this.vtype = vtype;
    }

    private String vtype;


    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    private String request;


    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String userid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    private String vid;

    public VideoIQ() {
        super(ELEMENT, NAMESPACE);
    }

    private static CharSequence escapeXml(String text) {
        return text == null ? null : org.jivesoftware.smack.util.StringUtils.escapeForXML(text);
    }

    /**
     * Any exception thrown while building is caught, and the method then returns an empty string
     * instead of propagating it.
     */
    @Override
    public String toString() {
        String xml = "";
        try {

            StringBuffer buf = new StringBuffer();
            buf.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
            // Concatenating with an empty string turns vtype into a String first, so a null vtype
            // is escaped and written as the text null.
            buf.append("<vtype>").append(escapeXml(this.vtype + "")).append("</vtype>");
            buf.append("<vid>").append(escapeXml(this.vid)).append("</vid>");
            buf.append("<request>").append(escapeXml(this.request)).append("</request>");
            buf.append("<userid>").append(escapeXml(this.userid)).append("</userid>");
            buf.append("<count>").append(this.count + "").append("</count>");
            buf.append("</").append(ELEMENT).append(">");
            xml = buf.toString();
        } catch (Exception ex) {
            xml = "";
        }
        return xml;
    }

    /**
     * The tag order here is vtype, request, vid, userid, count, and the leading > closes the start
     * tag that Smack opened. For example, a count of 2 yields <count>2</count>.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.append(">").append("<vtype>").append(escapeXml(this.vtype)).append("</vtype>");
        xml.append("<request>").append(escapeXml(this.request)).append("</request>");
        xml.append("<vid>").append(escapeXml(this.vid)).append("</vid>");
        xml.append("<userid>").append(escapeXml(this.userid)).append("</userid>");
        xml.append("<count>").append(this.count + "").append("</count>");
        return xml;
    }
}
