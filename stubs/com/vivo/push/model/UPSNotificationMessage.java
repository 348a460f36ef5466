// Stand-in for vivo's push SDK (no registry serves it): a notification message.
package com.vivo.push.model;

public class UPSNotificationMessage {
}
