// Stand-in for MobileIMSDK's client (no registry serves it).
package net.x52im.mobileimsdk.android;

import android.content.Context;

import net.x52im.mobileimsdk.android.event.ChatBaseEvent;
import net.x52im.mobileimsdk.android.event.ChatMessageEvent;
import net.x52im.mobileimsdk.android.event.MessageQoSEvent;

public class ClientCoreSDK {
    public static boolean DEBUG = true;
    private static final ClientCoreSDK INSTANCE = new ClientCoreSDK();

    public static ClientCoreSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setChatBaseEvent(ChatBaseEvent event) {
    }

    public void setChatMessageEvent(ChatMessageEvent event) {
    }

    public void setMessageQoSEvent(MessageQoSEvent event) {
    }

    public boolean isLoginHasInit() {
        return false;
    }
}
