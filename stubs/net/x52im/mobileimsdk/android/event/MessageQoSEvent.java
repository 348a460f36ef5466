// Stand-in for MobileIMSDK's client (no registry serves it): the delivery outcome of sent messages.
package net.x52im.mobileimsdk.android.event;

import java.util.ArrayList;

import net.x52im.mobileimsdk.server.protocal.Protocal;

public interface MessageQoSEvent {
    void messagesLost(ArrayList<Protocal> lostMessages);

    void messagesBeReceived(String msgFp);
}
