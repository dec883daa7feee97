/*
 * Forwards each incoming video stanza unchanged to the default EventBus, where subscribers
 * registered for the VideoIQ type receive it.
 */
package im.norlerix.com.imlib.listener;

import im.norlerix.com.imlib.iq.VideoIQ;
import im.norlerix.com.imlib.service.IMService;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public class IQVideoListener implements StanzaListener {
    IMService context;

    public IQVideoListener(IMService context) {
        this.context = context;
    }

    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
        // The cast assumes that only VideoIQ stanzas reach this listener; any other stanza type
        // would throw ClassCastException.
        VideoIQ videoIQ = (VideoIQ) packet;
        EventBus.getDefault().post(videoIQ);
    }
}
