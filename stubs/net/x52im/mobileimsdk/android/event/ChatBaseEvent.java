// Stand-in for MobileIMSDK's client (no registry serves it): the login, link and kick-out events.
package net.x52im.mobileimsdk.android.event;

import net.x52im.mobileimsdk.server.protocal.s.PKickoutInfo;

public interface ChatBaseEvent {
    void onLoginResponse(int code);

    void onLinkClose(int code);

    void onKickout(PKickoutInfo kickoutInfo);
}
