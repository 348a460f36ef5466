// Stand-in for vivo's push SDK (no registry serves it). initialize() needs the app id and api key
// that the app's manifest gives as meta-data; push turns on only after it, with a regId computed
// from them and the package.
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private String appId;
    private String regId;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize() throws VivoPushException {
        Bundle metaData;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            metaData = null;
        }
        String id = metaData == null ? null : metaData.getString("com.vivo.push.app_id");
        String key = metaData == null ? null : metaData.getString("com.vivo.push.api_key");
        if (id == null || key == null) {
            throw new VivoPushException(10002, "com.vivo.push.app_id or com.vivo.push.api_key missing from the manifest");
        }
        appId = id + key;
    }

    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (appId != null) {
            regId = UUID.nameUUIDFromBytes((appId + context.getPackageName()).getBytes()).toString();
        }
        listener.onStateChanged(appId == null ? 101 : 0);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(appId == null ? 101 : 0);
    }

    public String getRegId() {
        return regId;
    }
}
