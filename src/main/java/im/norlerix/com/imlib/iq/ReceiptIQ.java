/*
 * Represents a message receipt IQ in the com:norlerix:message:reply namespace, holding a message
 * id, a message type and a to-from value that are set through setters. Smack serializes it through
 * getIQChildElementBuilder, which writes all three values as tags.
 */
package im.norlerix.com.imlib.iq;

import org.jivesoftware.smack.packet.IQ;

public class ReceiptIQ extends IQ {
    public static final String ELEMENT = "blind";
    public static final String NAMESPACE = "com:norlerix:message:reply";

    public ReceiptIQ() {
        super(ELEMENT, NAMESPACE);
    }

    private String msgId;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    private String msgType;

    public String getToFrom() {
        return toFrom;
    }

    public void setToFrom(String toFrom) {
        this.toFrom = toFrom;
    }

    private String toFrom;


    private static CharSequence escapeXml(String text) {
        return text == null ? null : org.jivesoftware.smack.util.StringUtils.escapeForXML(text);
    }

    /**
     * Writes msgid, msgtype and to-from unconditionally, in that order and each escaped. The
     * leading > closes the start tag that Smack opened from ELEMENT and NAMESPACE.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.append(">")
                .append("<msgid>").append(escapeXml(this.msgId)).append("</msgid>")
                .append("<msgtype>").append(escapeXml(this.msgType)).append("</msgtype>")
                .append("<to-from>").append(escapeXml(this.toFrom)).append("</to-from>");
        return xml;

    }
}
