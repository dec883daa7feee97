/*
 * Holds a group-related custom IQ in the com:norlerix:dgroup namespace as a set of string fields
 * filled through plain setters. Two serializers read the same fields. getIQChildElementBuilder
 * builds the child content Smack sends: it always writes userName and request, and writes every
 * other tag only when its field is non-empty. toString builds a standalone blind element that
 * always writes eight base tags and adds msg, result, end and state only when they are non-empty.
 * Every text value passes through escapeXml before it is appended.
 */
package im.norlerix.com.imlib.iq;

import com.blankj.utilcode.util.StringUtils;

import org.jivesoftware.smack.packet.IQ;

public class GroupIQ extends IQ {

    /**
     * ReceiptIQ and VideoIQ use the same element name, so the namespace is what tells these IQs
     * apart.
     */
    public static final String ELEMENT = "blind";
    public static final String NAMESPACE = "com:norlerix:dgroup";

    /**
     * This starts as an empty string rather than null, so an unset username still gives an empty
     * userName tag in both serializers.
     */
    private String username = "";

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    /**
     * State, Msg, Result and end are the only fields that both serializers treat alike: each tag
     * appears only when its value is non-empty.
     */
    private String State;//事项状态

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }

    private String users;//人员


    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    private String end;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    private String Result;



    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    private String Msg;//信息


    //请求类型
    private String request;//操作



    private String group;//群组
    private String detail;//详情 对应group,无群组回执消息


    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getGroupsubject() {
        return groupsubject;
    }

    public void setGroupsubject(String groupsubject) {
        this.groupsubject = groupsubject;
    }

    private String groupsubject;//群名称
    /**
     * 群组id
     */
    private String groupID;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Passes the fixed element name and namespace to Smack's IQ, which opens the child element
     * with them when serializing.
     */
    public GroupIQ() {
        super(ELEMENT, NAMESPACE);
    }

    /**
     * Returns null for null input instead of escaping it; otherwise Smack's escapeForXML replaces
     * XML special characters.
     */
    private static CharSequence escapeXml(String text) {
        return text == null ? null : org.jivesoftware.smack.util.StringUtils.escapeForXML(text);
    }

    /**
     * Builds a complete blind element with its own xmlns attribute, separate from Smack's IQ
     * envelope, so the closing tag is also written by hand below.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE).append("\">");
        // The eight base tags are written whatever their values are. For example, with only
        // request set to join, the output begins <blind
        // xmlns="com:norlerix:dgroup"><userName></userName><request>join</request> and the other
        // base tags follow.
        buf.append("<userName>").append(escapeXml(username)).append("</userName>");
        buf.append("<request>").append(escapeXml(request)).append("</request>");
        buf.append("<message>").append(escapeXml(message)).append("</message>");
        buf.append("<group>").append(escapeXml(group)).append("</group>");
        buf.append("<groupId>").append(escapeXml(groupID)).append("</groupId>");
        buf.append("<groupSubject>").append(escapeXml(groupsubject)).append("</groupSubject>");
        buf.append("<users>").append(escapeXml(users)).append("</users>");
        buf.append("<detail>").append(escapeXml(detail)).append("</detail>");

        // The optional tags follow in the fixed order msg, result, end, state, and each is skipped
        // when it is null or empty.
        if (!StringUtils.isEmpty(this.Msg)) {
            buf.append("<msg>").append(escapeXml(Msg)).append("</msg>");
        }
        if (!StringUtils.isEmpty(this.Result)) {
            buf.append("<result>").append(escapeXml(Result)).append("</result>");
        }
        if (!StringUtils.isEmpty(this.end)) {
            buf.append("<end>").append(escapeXml(end)).append("</end>");
        }
        if (!StringUtils.isEmpty(this.State)) {
            buf.append("<state>").append(escapeXml(State)).append("</state>");
        }
        buf.append("</").append(ELEMENT).append(">");
        return buf.toString();
    }

    /**
     * Supplies the child content Smack sends. The leading > closes the start tag that Smack has
     * already opened with ELEMENT and NAMESPACE, and Smack writes the closing tag after this
     * returns.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // userName and request are written unconditionally; when username is still at its empty
        // default, the tag is simply empty.
        xml.append(">").append("<userName>").append(escapeXml(username)).append("</userName>");
        xml.append("<request>").append(escapeXml(request)).append("</request>");
        // From here on, each tag is skipped when its field is null or empty. For example, request
        // leave, groupID g7 and nothing else set give
        // ><userName></userName><request>leave</request><groupId>g7</groupId>.
        if (!StringUtils.isEmpty(this.message)) {
            xml.append("<message>").append(escapeXml(this.message)).append("</message>");
        }
        if (!StringUtils.isEmpty(this.group)) {
            xml.append("<group>").append(escapeXml(this.group)).append("</group>");
        }
        if (!StringUtils.isEmpty(this.groupID)) {
            xml.append("<groupId>").append(escapeXml(this.groupID)).append("</groupId>");
        }
        if (!StringUtils.isEmpty(this.getGroupsubject())) {
            xml.append("<groupSubject>").append(escapeXml(this.groupsubject)).append("</groupSubject>");
        }
        if (!StringUtils.isEmpty(this.users)) {
            xml.append("<users>").append(escapeXml(this.users)).append("</users>");
        }

        if (!StringUtils.isEmpty(detail)) {
            xml.append("<detail>").append(escapeXml(detail)).append("</detail>");
        }
        if (!StringUtils.isEmpty(this.Msg)) {
            xml.append("<msg>").append(escapeXml(Msg)).append("</msg>");
        }
        if (!StringUtils.isEmpty(this.Result)) {
            xml.append("<result>").append(escapeXml(Result)).append("</result>");
        }
        if (!StringUtils.isEmpty(this.end)) {
            xml.append("<end>").append(escapeXml(end)).append("</end>");
        }
        if (!StringUtils.isEmpty(this.State)) {
            xml.append("<state>").append(escapeXml(State)).append("</state>");
        }
        return xml;
    }
}
