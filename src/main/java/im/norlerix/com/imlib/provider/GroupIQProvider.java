/*
 * Fills a GroupIQ by walking parser events from the current one and copying the text of each
 * recognized tag into the matching setter. Tag names match ignoring case. Unrecognized tags are
 * passed over without consuming their text, so recognized tags nested inside them are still read.
 * Reading an end tag returns at once, and any tags after it are never looked at.
 */
package im.norlerix.com.imlib.provider;

import im.norlerix.com.imlib.iq.GroupIQ;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GroupIQProvider extends IQProvider {


    @Override
    public GroupIQ parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        GroupIQ iq = new GroupIQ();
        // 开始获取内容
        int eventType = parser.getEventType();
        // The loop ends at the closing tag of this element, or sooner at an "end" tag.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // nextText needs the element to hold only text, so a recognized tag with child
                    // elements makes it throw XmlPullParserException. Afterwards the parser sits
                    // on that tag's end tag, which the switch never sees because next moves past
                    // it.
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("username")) {
                        iq.setUsername(parser.nextText());
                    } else if (tag.equalsIgnoreCase("request")) {
                        iq.setRequest(parser.nextText());
                    } else if (tag.equalsIgnoreCase("message")) {
                        iq.setMessage(parser.nextText());
                    } else if (tag.equalsIgnoreCase("group")) {
                        iq.setGroup(parser.nextText());
                    } else if (tag.equalsIgnoreCase("groupId")) {
                        iq.setGroupID(parser.nextText());
                    } else if (tag.equalsIgnoreCase("groupsubject")) {
                        iq.setGroupsubject(parser.nextText());
                    } else if (tag.equalsIgnoreCase("detail")) {
                        iq.setDetail(parser.nextText());
                    } else if (tag.equalsIgnoreCase("Msg")) {
                        iq.setMsg(parser.nextText());
                    } else if (tag.equalsIgnoreCase("Result")) {
                        iq.setResult(parser.nextText());
                    } else if (tag.equalsIgnoreCase("end")) {
                        // Returning here leaves the parser on the closing tag of end rather than
                        // on the closing tag of the enclosing element.
                        iq.setEnd(parser.nextText());
                        // "end" 标签表示内容结束，直接返回
                        return iq;
                    } else if (tag.equalsIgnoreCase("users")) {
                        iq.setUsers(parser.nextText());
                    } else if (tag.equalsIgnoreCase("state")) {
                        iq.setState(parser.nextText());
                    } else if (tag.equalsIgnoreCase("iq")) {
                        // An element named iq inside the content supplies the addressing; a
                        // missing to or from attribute makes getAttributeValue return null, and
                        // that null is stored.
                        String to = parser.getAttributeValue("", "to");
                        String from = parser.getAttributeValue("", "from");
                        iq.setTo(to);
                        iq.setFrom(from);
                    }

                    break;
                case XmlPullParser.END_TAG:
                    // Only the end tag at the starting depth finishes the element; deeper end
                    // tags, such as those of ignored tags, fall through and parsing continues.
                    if (parser.getDepth() == initialDepth) {
                        return iq;
                    }
                    break;
                default:break;
            }
            eventType = parser.next();
        }
        return iq;

    }
}
