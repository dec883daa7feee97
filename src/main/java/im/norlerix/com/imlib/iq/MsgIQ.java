/*
 * Smack IQ for fetching message history. The caller fills the query fields, and Smack calls
 * getIQChildElementBuilder to write each non-empty field as a child of the blind element. Because
 * the IQs share that element name, the namespace alone marks a history request. The reply fields
 * are plain holders the caller can set or read.
 */
package im.norlerix.com.imlib.iq;

import com.blankj.utilcode.util.StringUtils;

import org.jivesoftware.smack.packet.IQ;

/**
 * 历史消息 IQ，与其他 IQ 一样使用 "blind" 元素，仅以 NAMESPACE 区分。
 * 请求：id（用户ID）、type、timestamp、pageindex、pagesize；返回：state、msg、result（文本）。
 */
public class MsgIQ extends IQ {
    public static final String ELEMENT = "blind";
    public static final String NAMESPACE = "com:norlerix:message:history";

    private String id;
    private String type;
    private String timestamp;
    private String pageindex;
    private String pagesize;
    private String state;
    private String msg;
    private String result;

    /**
     * Fixes the element name and namespace for every instance from the constants above.
     */
    public MsgIQ() {
        super(ELEMENT, NAMESPACE);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 查询类型（子元素 type），与 IQ 的 setType(IQ.Type) 不同
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPageindex() {
        return pageindex;
    }

    public void setPageindex(String pageindex) {
        this.pageindex = pageindex;
    }

    public String getPagesize() {
        return pagesize;
    }

    public void setPagesize(String pagesize) {
        this.pagesize = pagesize;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Returns null for null input and otherwise Smack's XML-escaped text, e.g. "a<b" becomes
     * "a&lt;b".
     */
    private static CharSequence escapeXml(String text) {
        return text == null ? null : org.jivesoftware.smack.util.StringUtils.escapeForXML(text);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // ">" 结束 Smack 已写出的开始标签，空值的子元素不写
        xml.append(">");
        // Children are written in this fixed order, request fields first and reply fields after.
        appendText(xml, "id", id);
        appendText(xml, "type", type);
        appendText(xml, "timestamp", timestamp);
        appendText(xml, "pageindex", pageindex);
        appendText(xml, "pagesize", pagesize);
        appendText(xml, "state", state);
        appendText(xml, "msg", msg);
        appendText(xml, "result", result);
        return xml;
    }

    private static void appendText(IQChildElementXmlStringBuilder xml, String tag, String value) {
        // Skips null and empty values alike, so a field set to "" is left out of the stanza
        // entirely.
        if (!StringUtils.isEmpty(value)) {
            xml.append("<").append(tag).append(">").append(escapeXml(value)).append("</").append(tag).append(">");
        }
    }
}
