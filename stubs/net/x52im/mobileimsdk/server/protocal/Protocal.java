// Stand-in for MobileIMSDK (no registry serves it): one message sent between client and server.
// A datagram is UTF-8 text: a type letter and the message's fields, separated by NUL characters.
package net.x52im.mobileimsdk.server.protocal;

import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;

public class Protocal {
    public final String[] fields;

    public Protocal(String... fields) {
        this.fields = fields;
    }

    public static Protocal of(DatagramPacket packet) {
        return new Protocal(new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8).split("\0", -1));
    }

    public DatagramPacket packet() {
        byte[] data = String.join("\0", fields).getBytes(StandardCharsets.UTF_8);
        return new DatagramPacket(data, data.length);
    }

    @Override
    public String toString() {
        return String.join(" ", fields);
    }
}
