/*
 * Exposes MiPushClient to JS as "XIAOMIPush". register parks the JS callback in CallBackUtils and
 * starts registration, and MiPushMessageReceiver later consumes it with the regId or "".
 * unRegister calls the SDK and returns nothing.
 */
package com.cyvitec.cnpush;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.cyvitec.cnpush.utils.CallBackUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

@ReactModule(name = XIAOMIPushModule.NAME)
public class XIAOMIPushModule extends ReactContextBaseJavaModule {
    public static final String NAME = "XIAOMIPush";

    public XIAOMIPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * CallBackUtils keeps one callback, so a second register before the first result replaces the
     * earlier callback, which then never fires.
     */
    @ReactMethod
    public void register(String appId, String appKey, Callback callback) {
        // The result is delivered through MiPushMessageReceiver
        CallBackUtils.trustCallback(callback);
        MiPushClient.registerPush(getReactApplicationContext().getApplicationContext(), appId, appKey);
    }

    @ReactMethod
    public void unRegister() {
        MiPushClient.unregisterPush(getReactApplicationContext().getApplicationContext());
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
