/*
 * Builds a VideoIQ from parser events, logging at debug level on every call before reading
 * anything. The text of vtype, request, userid and vid is stored as strings, matched ignoring
 * case. count is parsed as an integer and is the last value read, leaving the parser on count's
 * closing tag. The to and from attributes come from a nested iq element. Otherwise, the closing
 * tag at the starting depth ends the loop.
 */
package im.norlerix.com.imlib.provider;

import com.blankj.utilcode.util.LogUtils;

import im.norlerix.com.imlib.iq.VideoIQ;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoIQProvider extends IQProvider {


    @Override
    public VideoIQ parse(XmlPullParser parser, int initialDepth)
            throws XmlPullParserException, IOException, SmackException {
        LogUtils.d("收到video-IQ");
        VideoIQ iq = new VideoIQ();
        // 开始获取内容
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if (tag.equalsIgnoreCase("vtype")) {
                        iq.setVtype(parser.nextText());
                    } else if (tag.equalsIgnoreCase("request")) {
                        iq.setRequest(parser.nextText());
                    } else if (tag.equalsIgnoreCase("userid")) {
                        iq.setUserid(parser.nextText());
                    } else if (tag.equalsIgnoreCase("count")) {
                        // Integer.valueOf accepts an optional sign and decimal digits, so "3"
                        // gives 3. Empty or non-numeric text such as "3.0" throws
                        // NumberFormatException out of parse, and no VideoIQ is returned.
                        iq.setCount(Integer.valueOf(parser.nextText()));
                        // 读到 "count" 后直接返回
                        return iq;
                    } else if (tag.equalsIgnoreCase("vid")) {
                        iq.setVid(parser.nextText());
                    } else if (tag.equalsIgnoreCase("iq")) {
                        String to = parser.getAttributeValue("", "to");
                        String from = parser.getAttributeValue("", "from");
                        iq.setTo(to);
                        iq.setFrom(from);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Deeper end tags, such as those of ignored tags, are passed over here.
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
