/*
 * Completes the callback that XIAOMIPushModule.register parked in CallBackUtils once MiPush
 * reports the registration outcome. It passes the first command argument when the result code is
 * 0, and "" otherwise.
 */
package com.cyvitec.cnpush.receiver;

import android.content.Context;
import android.util.Log;

import com.cyvitec.cnpush.utils.CallBackUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The first argument is the value passed on success; it is null when the list is null or
        // empty, and JS then receives null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Results for other commands are ignored and leave any parked callback in place.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                CallBackUtils.consumeCallback(cmdArg1);
            } else {
                CallBackUtils.consumeCallback("");
                Log.e("XiaomiPush", miPushCommandMessage.getResultCode() + "," + miPushCommandMessage.getReason());
            }
        }
    }
}
