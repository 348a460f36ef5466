/*
 * Exposes the HMS push token to JS as the "HUAWEIPush" module, with getToken and deleteToken run
 * inside AsyncTask workers rather than on the bridge thread that calls the method. register parks
 * the JS callback in CallBackUtils before asking for a token. A non-empty token is delivered
 * directly; otherwise HPushMessageService later consumes the parked callback. unRegister deletes
 * the token and reports nothing back to JS.
 */
package com.cyvitec.cnpush;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.cyvitec.cnpush.utils.CallBackUtils;

@ReactModule(name = HUAWEIPushModule.NAME)
public class HUAWEIPushModule extends ReactContextBaseJavaModule {
    public static final String NAME = "HUAWEIPush";

    public HUAWEIPushModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void register(String appId, final Callback callback) {
        new AsyncTask<Integer, Integer, String>() {

            @Override
            protected String doInBackground(Integer... integers) {
                // Parked before getToken so that an onNewToken arriving while getToken is still
                // blocking can reach this callback.
                CallBackUtils.trustCallback(callback);
                try {
                    String token = HmsInstanceId.getInstance(getReactApplicationContext().getApplicationContext()).getToken(appId, "HCM");

                    // An empty token arrives later through HPushMessageService.onNewToken
                    if (!TextUtils.isEmpty(token)) {
                        // Cleared before the direct invoke so a later onNewToken cannot call the
                        // same callback a second time. On ApiException it gets "", as failure.
                        CallBackUtils.trustCallback(null);
                        callback.invoke(token);
                    }
                } catch (ApiException e) {
                    Log.e("HuaweiPush", e.toString());
                    // Consumes the parked callback with "" so JS sees the failure; if onNewToken
                    // already consumed it, this does nothing.
                    CallBackUtils.consumeCallback("");
                }

                return "";
            }
        }.execute();
    }

    @ReactMethod
    public void unRegister(String appId) {
        new AsyncTask<Integer, Integer, String>() {

            @Override
            protected String doInBackground(Integer... integers) {
                try {
                    // A failed delete is only logged, and JS gets no result on success or failure.
                    HmsInstanceId.getInstance(getReactApplicationContext().getApplicationContext()).deleteToken(appId, "HCM");
                } catch (ApiException e) {
                    Log.e("HuaweiPush", e.toString());
                }

                return "";
            }
        }.execute();
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
