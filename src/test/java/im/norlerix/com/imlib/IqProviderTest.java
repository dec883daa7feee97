/*
 * Checks that each of four IQ providers returns without reading past its own element. The provider
 * is handed a parser positioned on that element's start tag, inside a small stream where a message
 * stanza follows the IQ. stopsAtItsEnd builds the stream, moves to the start tag and calls parse
 * with that tag's depth. It then checks where the parser stopped, walks to the element's own end
 * tag, and expects the message start tag two events later. Each provider gets children that omit
 * the child it usually ends with.
 */
package im.norlerix.com.imlib;

import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import im.norlerix.com.imlib.provider.GroupIQProvider;
import im.norlerix.com.imlib.provider.MsgIQProvider;
import im.norlerix.com.imlib.provider.ReceiptIQProvider;
import im.norlerix.com.imlib.provider.VideoIQProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The IQ parsers read Smack's live stream: each must stop at the end of its own element, even when the element
 * lacks the child it usually ends with, and leave the stanzas after it to Smack.
 */
@RunWith(RobolectricTestRunner.class)
public class IqProviderTest {

    private static void stopsAtItsEnd(IQProvider<?> provider, String ns, String children) throws Exception {
        // The element is always named blind, whatever the namespace. The providers are therefore
        // told apart only by their namespace and children, not by the tag name.
        XmlPullParser p = PacketParserUtils.newXmppParser(new StringReader(
                "<stream><iq type='result'><blind xmlns='" + ns + "'>" + children + "</blind></iq><message id='next'/></stream>"));
        while (!(p.getEventType() == XmlPullParser.START_TAG && "blind".equals(p.getName()))) p.next();
        // This is the depth of the element's start tag, which becomes the provider's initialDepth
        // argument.
        int depth = p.getDepth();
        provider.parse(p, depth);
        // After parse, the parser must still be inside the document and no higher than the
        // element's depth. A provider that ran on to END_DOCUMENT or past the closing iq fails
        // here, and the namespace is the failure message.
        assertTrue(ns, p.getEventType() != XmlPullParser.END_DOCUMENT && p.getDepth() >= depth);
        while (!(p.getEventType() == XmlPullParser.END_TAG && p.getDepth() == depth)) p.next();
        // From the element's END_TAG, the first next() reaches the closing iq tag and the second
        // reaches the message start tag, so the message name shows that nothing after the IQ was
        // consumed.
        p.next();
        p.next();
        assertEquals(ns, "message", p.getName());
    }

    @Test
    public void eachParserStopsAtTheEndOfItsElement() throws Exception {
        stopsAtItsEnd(new ReceiptIQProvider(), "com:norlerix:message:reply", "<msgid>m1</msgid><msgtype>chat</msgtype>");
        stopsAtItsEnd(new GroupIQProvider(), "com:norlerix:dgroup", "<request>groupinformation</request><state>false</state>");
        stopsAtItsEnd(new VideoIQProvider(), "com:norlerix:video", "<vtype>2</vtype><request>hangup</request><vid>g3001</vid>");
        stopsAtItsEnd(new MsgIQProvider(), "com:norlerix:message:history", "<id>u1001</id><state>true</state><result>[]</result>");
    }
}
