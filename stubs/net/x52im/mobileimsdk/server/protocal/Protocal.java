// Stand-in for MobileIMSDK (no registry serves it): one message sent between client and server.
package net.x52im.mobileimsdk.server.protocal;

public class Protocal {
}
