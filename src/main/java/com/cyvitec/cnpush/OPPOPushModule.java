/*
 * Bridges the Heytap push SDK to JS as "OPPOPush". init, isSupportPush and setInputSoft-free calls
 * resolve promises or return nothing, while register wraps the JS callback in ResCallback. The
 * SDK's registration outcome then reaches JS as a single string: the regId or "". The permission,
 * settings and unRegister methods pass straight through to HeytapPushManager and return nothing to
 * JS.
 */
package com.cyvitec.cnpush;

import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

@SuppressWarnings("deprecation")
@ReactModule(name = OPPOPushModule.NAME)
public class OPPOPushModule extends ReactContextBaseJavaModule {
    public static final String NAME = "OPPOPush";

    public OPPOPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void init(boolean enable, Promise promise) {
        HeytapPushManager.init(getReactApplicationContext().getApplicationContext(), enable);
        // Resolves "" as soon as init returns, so the promise only signals that init was called
        // and carries no status.
        promise.resolve("");
    }

    @ReactMethod
    public void isSupportPush(Promise promise) {
        // Resolves with the SDK's boolean, letting JS skip register on devices without Heytap
        // push.
        promise.resolve(HeytapPushManager.isSupportPush(getReactApplicationContext().getApplicationContext()));
    }

    @ReactMethod
    public void requestNotificationPermission() {
        HeytapPushManager.requestNotificationPermission();
    }

    @ReactMethod
    public void openNotificationSettings() {
        HeytapPushManager.openNotificationSettings();
    }

    @ReactMethod
    public void register(String appKey, String appSecret, Callback callback) {
        // Uses the application context so the registration does not hold onto an activity.
        HeytapPushManager.register(getReactApplicationContext().getApplicationContext(), appKey, appSecret, new ResCallback(callback));
    }

    @ReactMethod
    public void unRegister() {
        HeytapPushManager.unRegister();
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * Adapts the SDK's result listener to the JS callback. Only onRegister invokes it; unregister,
     * push-time and status results are ignored.
     */
    private static class ResCallback implements ICallBackResultService {
        private final Callback callback;

        public ResCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onRegister(int code, String regId) {
            // Code 0 means success and regId carries the registration id. Any other code gives JS
            // an empty string, so "" means failure.
            if (code == 0) {
                callback.invoke(regId);
            } else {
                callback.invoke("");
            }
        }

        @Override
        public void onUnRegister(int code) {

        }

        @Override
        public void onSetPushTime(int code, String time) {

        }

        @Override
        public void onGetPushStatus(int code, int status) {

        }

        @Override
        public void onGetNotificationStatus(int code, int status) {

        }

        @Override
        public void onError(int code, String message) {
            // Errors are only logged and the JS callback is not invoked from here, so JS hears
            // nothing through this path.
            Log.e("OppoPush", code + "," + message);
        }
    }
}
