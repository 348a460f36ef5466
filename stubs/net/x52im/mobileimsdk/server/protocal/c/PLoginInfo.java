// Stand-in for MobileIMSDK (no registry serves it): what a client logs in with.
package net.x52im.mobileimsdk.server.protocal.c;

public class PLoginInfo {
    public final String userId;
    public final String token;
    public final String extra;

    public PLoginInfo(String userId, String token) {
        this(userId, token, null);
    }

    public PLoginInfo(String userId, String token, String extra) {
        this.userId = userId;
        this.token = token;
        this.extra = extra;
    }
}
