// Stand-in for Xiaomi's push SDK (no registry serves it). The device's push service answers a
// register as the real one does, by a broadcast to the app's PushMessageReceiver: code 0 with a
// regId computed from the app id, key and package, or an error code for an empty id or key.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_MESSAGE = "message";

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        MiPushCommandMessage message;
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            message = new MiPushCommandMessage(COMMAND_REGISTER, 1L, "app id or app key is empty", Collections.emptyList());
        } else {
            String regId = UUID.nameUUIDFromBytes((appId + appKey + context.getPackageName()).getBytes()).toString();
            message = new MiPushCommandMessage(COMMAND_REGISTER, 0L, null, Arrays.asList(regId));
        }
        send(context, message);
    }

    public static void unregisterPush(Context context) {
        send(context, new MiPushCommandMessage("unregister", 0L, null, Collections.emptyList()));
    }

    private static void send(Context context, MiPushCommandMessage message) {
        context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message));
    }
}
