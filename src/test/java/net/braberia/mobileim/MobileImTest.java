package net.braberia.mobileim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.cyvitec.ReactHostExample;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Map;

import net.x52im.mobileimsdk.server.ImServer;
import net.x52im.mobileimsdk.server.protocal.Protocal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drives MobileIM against the IM server stand-in; the test's own socket plays a second client. */
@RunWith(RobolectricTestRunner.class)
public class MobileImTest {
    private final ReactHostExample host = new ReactHostExample();
    private ImServer server;
    private DatagramSocket peer;

    @Before
    public void setUp() throws Exception {
        server = new ImServer(0);
        server.start();
        peer = new DatagramSocket();
        peer.connect(new InetSocketAddress("127.0.0.1", server.getPort()));
        peer.setSoTimeout(5000);
        host.start().call("MobileIM.init [\"127.0.0.1\"," + server.getPort() + "]");
    }

    @After
    public void tearDown() {
        server.close();
        peer.close();
    }

    private void await(String... parts) throws Exception {
        assertNotNull(String.join(" ", parts), host.await(parts));
    }

    private void login() throws Exception {
        host.call("MobileIM.login [\"u1\",\"tok\"]");
        await("MobileIM.login resolve 0");
        await("event onLoginResponse {code=0.0}");
    }

    private String[] peer(String... fields) throws Exception {
        peer.send(new Protocal(fields).packet());
        return fields[0].equals("L") ? receive() : null;
    }

    private String[] receive() throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1000], 1000);
        peer.receive(packet);
        return Protocal.of(packet).fields;
    }

    @Test
    public void exportsTheEventNames() {
        assertEquals(Map.of("ON_LOGIN_RESPONSE", "onLoginResponse", "ON_LINK_CLOSE", "onLinkClose", "ON_KICK_OUT", "onKickOut",
                "ON_RECEIVE_MESSAGE", "onReceiveMessage", "ON_ERROR_RESPONSE", "onErrorResponse", "MESSAGES_LOST", "messagesLost",
                "MESSAGES_BE_RECEIVED", "messagesBeReceived"), ((MobileImModule) host.modules.get("MobileIM")).getConstants());
    }

    @Test
    public void hasLoginFollowsTheLogin() throws Exception {
        host.call("MobileIM.hasLogin");
        await("hasLogin resolve false");
        login();
        host.call("MobileIM.hasLogin");
        await("hasLogin resolve true");
    }

    @Test
    public void refusesAnEmptyTokenAndAcceptsAnExtra() throws Exception {
        host.call("MobileIM.login [\"u1\",\"\"]");
        await("event onLoginResponse {code=1.0}");
        host.call("MobileIM.loginWithExtra [\"u1\",\"tok\",\"{\\\"a\\\":1}\"]");
        await("loginWithExtra resolve 0");
        await("event onLoginResponse {code=0.0}");
    }

    @Test
    public void sendsAndReceivesWithAcknowledgements() throws Exception {
        login();
        assertArrayEquals(new String[] {"R", "0"}, peer("L", "u2", "tok", ""));
        host.call("MobileIM.send [\"hello\",\"u2\",\"fp1\",5]");
        await("send resolve 0");
        assertArrayEquals(new String[] {"M", "fp1", "u1", "5", "hello"}, receive());
        peer("A", "fp1", "u1");
        await("event messagesBeReceived {fp=fp1}");
        peer("M", "fp2", "u1", "7", "hi");
        await("event onReceiveMessage", "fp=fp2", "fromId=u2", "dataContent=hi", "typeU=7.0");
        assertArrayEquals(new String[] {"A", "fp2"}, receive());
    }

    @Test
    public void sendingNeedsALoginAndAnOnlineRecipient() throws Exception {
        host.call("MobileIM.send [\"hello\",\"u2\",\"fp1\",0]");
        await("send resolve 1");
        login();
        host.call("MobileIM.send [\"hello\",\"u2\",\"fp2\",0]");
        await("event onErrorResponse", "code=2.0", "msg=u2 is not logged in");
    }

    @Test
    public void aSecondLoginKicksTheFirstOut() throws Exception {
        login();
        peer("L", "u1", "tok", "");
        await("event onKickOut {code=1.0}");
    }

    @Test
    public void logoutMakesTheServerForgetTheUser() throws Exception {
        login();
        host.call("MobileIM.logout");
        await("logout resolve 0");
        host.call("MobileIM.hasLogin");
        await("hasLogin resolve false");
        peer("L", "u2", "tok", "");
        peer("M", "fp1", "u1", "0", "hi");
        assertEquals("E", receive()[0]);
    }

    @Test
    public void aStoppedServerClosesTheLinkAndLosesTheMessage() throws Exception {
        login();
        server.close();
        host.call("MobileIM.send [\"hello\",\"u2\",\"fp1\",0]");
        await("event onLinkClose {code=-1.0}");
        await("event messagesLost {count=1.0}");
    }
}
