// Stand-in for HUAWEI HMS Core (no registry serves it). The device's push service answers with a
// token computed from the app id, the package and the tokens issued before, kept until
// deleteToken; an empty app id is refused.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HmsInstanceId {
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static int issued;
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Where the token of this app id and scope is kept; HMS refuses an empty app id. */
    private static String key(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException("app id is missing");
        }
        return appId + scope;
    }

    public String getToken(String appId, String scope) throws ApiException {
        String tokenKey = key(appId, scope);
        synchronized (TOKENS) {
            return TOKENS.computeIfAbsent(tokenKey, key ->
                    UUID.nameUUIDFromBytes((key + context.getPackageName() + issued++).getBytes()).toString());
        }
    }

    public void deleteToken(String appId, String scope) throws ApiException {
        String tokenKey = key(appId, scope);
        synchronized (TOKENS) {
            TOKENS.remove(tokenKey);
        }
    }
}
