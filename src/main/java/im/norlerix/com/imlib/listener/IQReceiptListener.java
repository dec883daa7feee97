/*
 * Forwards each incoming receipt stanza unchanged to the default EventBus, where subscribers
 * registered for the ReceiptIQ type pick it up.
 */
package im.norlerix.com.imlib.listener;

import im.norlerix.com.imlib.iq.ReceiptIQ;
import im.norlerix.com.imlib.service.IMService;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 功能说明:接受端，消息回执
 */

public class IQReceiptListener implements StanzaListener {
    IMService context;

    public IQReceiptListener(IMService context) {
        this.context = context;
    }

    @Override
    public void processPacket(Stanza packet) throws SmackException.NotConnectedException {
        // The cast assumes that only ReceiptIQ stanzas reach this listener; any other stanza type
        // would throw ClassCastException.
        ReceiptIQ receiptIQ = (ReceiptIQ) packet;
        EventBus.getDefault().post(receiptIQ);

    }
}
