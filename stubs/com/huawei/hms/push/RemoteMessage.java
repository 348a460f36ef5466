// Stand-in for HUAWEI Push Kit (no registry serves it): a pushed message.
package com.huawei.hms.push;

public class RemoteMessage {
}
