// Stand-in for the carrier one-pass login SDK (no registry serves it). The carrier's gateway, which
// signs the user in, can't be had, so this plain stand-in answers as the SDK does: JSON results with
// a "code", given to the listeners on the main thread. It needs the SDK info and an active cellular
// network; the token is computed from the SDK info.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PhoneNumberAuthHelper {
    private static final String TAG = "PhoneNumberAuthHelper";
    private static PhoneNumberAuthHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final TokenResultListener listener;
    private String sdkInfo;

    private PhoneNumberAuthHelper(Context context, TokenResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        instance = new PhoneNumberAuthHelper(context, listener);
        return instance;
    }

    public void setAuthSDKInfo(String sdkInfo) {
        this.sdkInfo = sdkInfo;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        Log.i(TAG, "ui config " + config);
    }

    /** The code of what stops the gateway, or null when it can be reached. */
    private String unavailable() {
        if (sdkInfo == null || sdkInfo.isEmpty()) {
            return "600012";
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean cellular = network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_MOBILE;
        return cellular ? null : "600008";
    }

    private static String result(String code, String token) {
        return "{\"code\":\"" + code + "\"" + (token == null ? "" : ",\"token\":\"" + token + "\"") + "}";
    }

    private void answer(String code, String token) {
        handler.post(() -> {
            if (code.equals("600000") || code.equals("600001") || code.equals("600024")) {
                listener.onTokenSuccess(result(code, token));
            } else {
                listener.onTokenFailed(result(code, token));
            }
        });
    }

    public void checkEnvAvailable(int type) {
        String failure = unavailable();
        answer(failure == null ? "600024" : failure, null);
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        String failure = unavailable();
        handler.post(() -> {
            if (failure == null) {
                preLoginListener.onTokenSuccess("CMCC");
            } else {
                preLoginListener.onTokenFailed("CMCC", result(failure, null));
            }
        });
    }

    public void getLoginToken(Context context, int timeout) {
        String failure = unavailable();
        if (failure != null) {
            answer(failure, null);
            return;
        }
        Log.i(TAG, "login page up, loading");
        answer("600001", null);
        answer("600000", UUID.nameUUIDFromBytes(sdkInfo.getBytes()).toString());
    }

    public void hideLoginLoading() {
        Log.i(TAG, "loading hidden");
    }

    public void quitLoginPage() {
        Log.i(TAG, "login page closed");
    }
}
