/*
 * Bridges vivo's PushClient to JS as "VIVOPush". init reports a numeric status, isSupportPush
 * reports a boolean and register turns push on and hands back the regId. unRegister turns push off
 * and resolves with the SDK's state code. Each call fetches the PushClient instance for the
 * application context.
 */
package com.cyvitec.cnpush;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;

@ReactModule(name = VIVOPushModule.NAME)
public class VIVOPushModule extends ReactContextBaseJavaModule {
    public static final String NAME = "VIVOPush";

    public VIVOPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void init(Promise promise) {
        try {
            PushClient.getInstance(getReactApplicationContext().getApplicationContext()).initialize();
            // Resolves 0 on success and the VivoPushException code on failure, so the promise
            // never rejects and JS must check the number.
            promise.resolve(0);
        } catch (VivoPushException e) {
            promise.resolve(e.getCode());
        }
    }

    @ReactMethod
    public void isSupportPush(Promise promise) {
        promise.resolve(PushClient.getInstance(getReactApplicationContext().getApplicationContext()).isSupport());
    }

    @ReactMethod
    public void register(Callback callback) {
        PushClient.getInstance(getReactApplicationContext().getApplicationContext()).turnOnPush(state -> {
            // State 0 means push was turned on, and only then is the regId read and passed back;
            // any other state gives JS "".
            if (state == 0) {
                callback.invoke(PushClient.getInstance(getReactApplicationContext().getApplicationContext()).getRegId());
            } else {
                callback.invoke("");
            }
        });
    }

    @ReactMethod
    public void unRegister(Promise promise) {
        final PushClient pushClient = PushClient.getInstance(getReactApplicationContext().getApplicationContext());
        // Resolves with the raw turnOffPush state integer, so 0 means success as in register.
        pushClient.turnOffPush(promise::resolve);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
