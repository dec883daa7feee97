/*
 * Fills a ReceiptIQ from parser events, copying the text of msgid, msgtype and to-from, matched
 * ignoring case, plus the to and from attributes of a nested iq element. Reading to-from returns
 * at once, so any tags after it are never read. Otherwise, the closing tag at the starting depth
 * ends parsing.
 */
package im.norlerix.com.imlib.provider;

import im.norlerix.com.imlib.iq.ReceiptIQ;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReceiptIQProvider extends IQProvider {

    @Override
    public ReceiptIQ parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        ReceiptIQ iq = new ReceiptIQ();
        // 开始获取内容
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Each nextText leaves the parser on that tag's end tag. The following next
                    // call moves past it, so those end tags never reach the depth check.
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("msgid")) {
                        iq.setMsgId(parser.nextText());
                    } else if (tag.equalsIgnoreCase("msgtype")) {
                        iq.setMsgType(parser.nextText());
                    } else if (tag.equalsIgnoreCase("to-from")) {
                        iq.setToFrom(parser.nextText());
                        // "to-from" 标签为最后的内容，直接返回
                        return iq;
                    } else if (tag.equalsIgnoreCase("iq")) {
                        // getAttributeValue gives null when an attribute is absent, and that null
                        // is stored as is.
                        String to = parser.getAttributeValue("", "to");
                        String from = parser.getAttributeValue("", "from");
                        iq.setTo(to);
                        iq.setFrom(from);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (parser.getDepth() == initialDepth) {
                        return iq;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        // Reached only when the document ends inside this element.
        return iq;
    }
}
