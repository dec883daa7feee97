/*
 * Builds a MsgIQ by walking parser events and storing each recognized tag's text through its
 * setter, with names matched ignoring case. All values stay strings; pageindex and pagesize are
 * not converted to numbers. Unlike the other IQ parsers here, it has no early return on a
 * particular tag and reads no to or from attributes.
 */
package im.norlerix.com.imlib.provider;

import im.norlerix.com.imlib.iq.MsgIQ;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MsgIQProvider extends IQProvider {

  @Override
  public MsgIQ parse(XmlPullParser parser, int initialDepth)
      throws XmlPullParserException, IOException, SmackException {
    MsgIQ iq = new MsgIQ();
    // 开始获取内容
    int eventType = parser.getEventType();
    // Parsing ends at the closing tag of this element; a repeated tag keeps its last value.
    while (eventType != XmlPullParser.END_DOCUMENT) {
      switch (eventType) {
        case XmlPullParser.START_DOCUMENT:
          break;
        case XmlPullParser.START_TAG: {
          // A recognized tag whose content includes child elements makes nextText throw. An
          // unrecognized tag is skipped, but its children are still visited on later events.
          String tag = parser.getName();
          if (tag.equalsIgnoreCase("id")) {
            iq.setId(parser.nextText());
          } else if (tag.equalsIgnoreCase("pageindex")) {
            iq.setPageindex(parser.nextText());
          } else if (tag.equalsIgnoreCase("pagesize")) {
            iq.setPagesize(parser.nextText());
          } else if (tag.equalsIgnoreCase("state")) {
            iq.setState(parser.nextText());
          } else if (tag.equalsIgnoreCase("msg")) {
            iq.setMsg(parser.nextText());
          } else if (tag.equalsIgnoreCase("result")) {
            iq.setResult(parser.nextText());
          }
          break;
        }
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
    return iq;
  }
}
