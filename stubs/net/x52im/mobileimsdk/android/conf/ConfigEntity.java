// Stand-in for MobileIMSDK's client (no registry serves it): where the client connects to.
package net.x52im.mobileimsdk.android.conf;

public class ConfigEntity {
    public static String serverIP;
    public static int serverPort;

    public enum SenseMode { MODE_5S }

    public static void setSenseMode(SenseMode mode) {
    }
}
