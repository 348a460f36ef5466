/*
 * Holds one static JS callback shared by the Huawei and Xiaomi modules. trustCallback replaces it,
 * and consumeCallback invokes it once and then clears it, so later results are dropped.
 */
package com.cyvitec.cnpush.utils;

import com.facebook.react.bridge.Callback;

public class CallBackUtils {
    private static Callback myCallback;

    private CallBackUtils() {
    }

    public static void trustCallback(Callback callback) {
        myCallback = callback;
    }

    public static void consumeCallback(String result) {
        if (myCallback != null) {
            myCallback.invoke(result);
            myCallback = null;
        }
    }
}
