// Stand-in for MobileIMSDK's server (no registry serves it): a UDP server that logs users in and
// relays their messages and acknowledgements. Run: java -cp target/classes <this class> PORT
package net.x52im.mobileimsdk.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * Unlike MobileIMSDK's server, which runs on Netty and asks the application's listener to verify
 * each login, this stub keeps sessions in two in-memory maps on one UDP socket and accepts any
 * non-empty token.
 */
public class ImServer extends Thread {
    private final DatagramSocket socket;
    private final Map<String, SocketAddress> addresses = new HashMap<>();
    private final Map<SocketAddress, String> users = new HashMap<>();

    public ImServer(int port) throws SocketException {
        super("ImServer");
        socket = new DatagramSocket(port);
    }

    public static void main(String[] args) throws SocketException {
        ImServer server = new ImServer(Integer.parseInt(args[0]));
        server.start();
        System.out.println("ImServer on UDP port " + server.getPort());
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void close() {
        socket.close();
    }

    @Override
    public void run() {
        DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
        while (!socket.isClosed()) {
            try {
                socket.receive(packet);
                receive(Protocal.of(packet).fields, packet.getSocketAddress());
            } catch (IOException | RuntimeException e) {
                // a closed socket ends the loop; a bad datagram is dropped
            }
        }
    }

    private void receive(String[] f, SocketAddress from) throws IOException {
        switch (f[0]) {
            case "L":
                boolean accepted = !f[2].isEmpty();
                if (accepted) {
                    SocketAddress old = addresses.put(f[1], from);
                    if (old != null && !old.equals(from)) {
                        users.remove(old);
                        send(old, "X", "1");
                    }
                    users.put(from, f[1]);
                }
                send(from, "R", accepted ? "0" : "1");
                break;
            case "K":
                send(from, "K");
                break;
            case "O":
                addresses.remove(users.remove(from), from);
                break;
            case "M":
                if (addresses.containsKey(f[2])) {
                    send(addresses.get(f[2]), "M", f[1], users.get(from), f[3], f[4]);
                } else {
                    send(from, "E", f[1], "2", f[2] + " is not logged in");
                }
                break;
            case "A":
                if (addresses.containsKey(f[2])) {
                    send(addresses.get(f[2]), "A", f[1]);
                }
                break;
            default:
        }
    }

    private void send(SocketAddress to, String... fields) throws IOException {
        DatagramPacket packet = new Protocal(fields).packet();
        packet.setSocketAddress(to);
        socket.send(packet);
    }
}
