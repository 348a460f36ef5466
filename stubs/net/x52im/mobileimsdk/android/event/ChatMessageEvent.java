// Stand-in for MobileIMSDK's client (no registry serves it): the events of received messages.
package net.x52im.mobileimsdk.android.event;

public interface ChatMessageEvent {
    void onRecieveMessage(String fingerPrint, String fromId, String dataContent, int typeU);

    void onErrorResponse(int errorCode, String errorMessage);
}
