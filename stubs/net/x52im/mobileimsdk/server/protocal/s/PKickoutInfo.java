// Stand-in for MobileIMSDK (no registry serves it): why the server closed this client's session.
package net.x52im.mobileimsdk.server.protocal.s;

public class PKickoutInfo {
    private final int code;

    public PKickoutInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
