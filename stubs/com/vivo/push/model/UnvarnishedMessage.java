// Stand-in for vivo's push SDK (no registry serves it): a pass-through message.
package com.vivo.push.model;

public class UnvarnishedMessage {
}
