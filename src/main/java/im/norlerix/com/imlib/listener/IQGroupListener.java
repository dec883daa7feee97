/*
 * Forwards each incoming group stanza unchanged to the default EventBus, where subscribers
 * registered for the GroupIQ type receive it.
 */
package im.norlerix.com.imlib.listener;

import im.norlerix.com.imlib.iq.GroupIQ;
import im.norlerix.com.imlib.service.IMService;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

public class IQGroupListener implements StanzaListener {
    IMService context;

    public IQGroupListener(IMService context) {
        this.context = context;
    }

    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
        // The cast assumes that only GroupIQ stanzas reach this listener; any other stanza type
        // would throw ClassCastException.
        GroupIQ groupIQ = (GroupIQ) packet;
        EventBus.getDefault().post(groupIQ);
    }
}
