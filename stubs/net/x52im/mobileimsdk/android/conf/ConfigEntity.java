// Stand-in for MobileIMSDK's client (no registry serves it): where the client connects to.
package net.x52im.mobileimsdk.android.conf;

public class ConfigEntity {
    public static String serverIP;
    public static int serverPort;
    public static SenseMode senseMode = SenseMode.MODE_5S;

    public enum SenseMode {
        MODE_5S(5);

        public final int keepAliveSeconds;

        SenseMode(int keepAliveSeconds) {
            this.keepAliveSeconds = keepAliveSeconds;
        }
    }

    public static void setSenseMode(SenseMode mode) {
        senseMode = mode;
    }
}
