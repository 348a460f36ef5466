package com.cyvitec.cnpush.service;

import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.cyvitec.cnpush.utils.CallBackUtils;

public class HPushMessageService extends HmsMessageService {
    /**
     * Hands the token, or "" on a token error, to any callback stored by HUAWEIPushModule.register.
     * Without one it does nothing.
     */
    @Override
    public void onNewToken(String token) {
        CallBackUtils.consumeCallback(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

    }

    @Override
    public void onTokenError(Exception e) {
        // 获取 token 错误
        Log.e("HuaweiPush", e.toString());
        CallBackUtils.consumeCallback("");
    }
}
