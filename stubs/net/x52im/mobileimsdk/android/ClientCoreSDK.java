// Stand-in for MobileIMSDK's client (no registry serves it). One thread per init receives from the
// server over a connected UDP socket, resends unacknowledged messages once a second and keeps the
// link alive at the SenseMode's interval; events reach the listeners on the main thread.
package net.x52im.mobileimsdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.PortUnreachableException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.x52im.mobileimsdk.android.conf.ConfigEntity;
import net.x52im.mobileimsdk.android.event.ChatBaseEvent;
import net.x52im.mobileimsdk.android.event.ChatMessageEvent;
import net.x52im.mobileimsdk.android.event.MessageQoSEvent;
import net.x52im.mobileimsdk.server.protocal.Protocal;
import net.x52im.mobileimsdk.server.protocal.s.PKickoutInfo;

public class ClientCoreSDK {
    public static boolean DEBUG = true;
    private static final String TAG = "ClientCoreSDK";
    private static final int RESENDS = 2;
    private static final ClientCoreSDK INSTANCE = new ClientCoreSDK();
    private final Map<Protocal, Integer> unacknowledged = new ConcurrentHashMap<>();
    private volatile DatagramSocket socket;
    private volatile boolean loginHasInit;
    private volatile boolean linked;
    private long lastHeard;
    private ChatBaseEvent chatBaseEvent;
    private ChatMessageEvent chatMessageEvent;
    private MessageQoSEvent messageQoSEvent;

    public static ClientCoreSDK getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (socket != null) {
            socket.close();
        }
        loginHasInit = false;
        linked = false;
        unacknowledged.clear();
        try {
            DatagramSocket s = new DatagramSocket();
            s.connect(new InetSocketAddress(ConfigEntity.serverIP, ConfigEntity.serverPort));
            s.setSoTimeout(1000);
            socket = s;
            Thread thread = new Thread(() -> run(s), TAG);
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            Log.e(TAG, "init", e);
        }
    }

    public void setChatBaseEvent(ChatBaseEvent event) {
        chatBaseEvent = event;
    }

    public void setChatMessageEvent(ChatMessageEvent event) {
        chatMessageEvent = event;
    }

    public void setMessageQoSEvent(MessageQoSEvent event) {
        messageQoSEvent = event;
    }

    public boolean isLoginHasInit() {
        return loginHasInit;
    }

    public int send(Protocal p) {
        if (p.fields[0].equals("M")) {
            unacknowledged.put(p, 0);
        } else if (p.fields[0].equals("O")) {
            loginHasInit = false;
        }
        return transmit(p);
    }

    private int transmit(Protocal p) {
        if (DEBUG) {
            Log.d(TAG, "send " + p);
        }
        if (socket == null) {
            return -1;
        }
        try {
            socket.send(p.packet());
            return 0;
        } catch (IOException e) {
            if (e instanceof PortUnreachableException) {
                linkClose();
            }
            return -1;
        }
    }

    private void run(DatagramSocket s) {
        DatagramPacket packet = new DatagramPacket(new byte[65507], 65507);
        long keepAlive = ConfigEntity.senseMode.keepAliveSeconds * 1000L;
        long nextTick = 0, nextKeepAlive = System.currentTimeMillis() + keepAlive;
        while (!s.isClosed()) {
            try {
                s.receive(packet);
                receive(Protocal.of(packet));
            } catch (IOException e) {
                if (e instanceof PortUnreachableException) {
                    linkClose();
                }
            }
            long now = System.currentTimeMillis();
            if (now >= nextTick) {
                nextTick = now + 1000;
                resend();
            }
            if (now >= nextKeepAlive && loginHasInit) {
                nextKeepAlive = now + keepAlive;
                if (now - lastHeard > 2 * keepAlive) {
                    linkClose();
                }
                transmit(new Protocal("K"));
            }
        }
    }

    private void receive(Protocal p) {
        if (DEBUG) {
            Log.d(TAG, "receive " + p);
        }
        String[] f = p.fields;
        linked = true;
        lastHeard = System.currentTimeMillis();
        switch (f[0]) {
            case "R":
                loginHasInit = f[1].equals("0");
                post(() -> chatBaseEvent.onLoginResponse(Integer.parseInt(f[1])));
                break;
            case "X":
                loginHasInit = false;
                post(() -> chatBaseEvent.onKickout(new PKickoutInfo(Integer.parseInt(f[1]))));
                break;
            case "M":
                transmit(new Protocal("A", f[1], f[2]));
                post(() -> chatMessageEvent.onRecieveMessage(f[1], f[2], f[4], Integer.parseInt(f[3])));
                break;
            case "A":
                if (unacknowledged.keySet().removeIf(m -> m.fields[1].equals(f[1]))) {
                    post(() -> messageQoSEvent.messagesBeReceived(f[1]));
                }
                break;
            case "E":
                unacknowledged.keySet().removeIf(m -> m.fields[1].equals(f[1]));
                post(() -> chatMessageEvent.onErrorResponse(Integer.parseInt(f[2]), f[3]));
                break;
            default:
        }
    }

    private void resend() {
        ArrayList<Protocal> lost = new ArrayList<>();
        for (Protocal p : unacknowledged.keySet()) {
            int ticks = unacknowledged.merge(p, 1, Integer::sum);
            if (ticks > RESENDS + 1) {
                unacknowledged.remove(p);
                lost.add(p);
            } else if (ticks > 1) {
                transmit(p);
            }
        }
        if (!lost.isEmpty()) {
            post(() -> messageQoSEvent.messagesLost(lost));
        }
    }

    private synchronized void linkClose() {
        if (linked) {
            linked = false;
            post(() -> chatBaseEvent.onLinkClose(-1));
        }
    }

    private void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
