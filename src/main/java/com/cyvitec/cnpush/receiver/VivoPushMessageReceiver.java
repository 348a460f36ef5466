/*
 * Subclasses vivo's receiver with bodies that do nothing for pass-through messages, notification
 * clicks and regId updates. VIVOPushModule.register reads the regId itself instead.
 */
package com.cyvitec.cnpush.receiver;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        //todo: 透传消息回调
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {

    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        //todo: 获取regId回调
    }
}
