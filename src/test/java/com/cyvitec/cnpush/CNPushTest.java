/*
 * Checks the four push modules through a ReactHostExample, which is started anew before each test.
 * Each test registers through the modules, or hands in a HUAWEI token through the service the
 * manifest declares, then compares what JS received, with tokens masked as ID. The tests show that
 * a register answers its callback at most once, that the HUAWEI and XIAOMI paths each get their
 * own answer, and what the OPPO and VIVO calls resolve.
 */
package com.cyvitec.cnpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.cyvitec.ReactHostExample;
import com.cyvitec.cnpush.service.HPushMessageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CNPushTest {
    /**
     * Matches an 8-4-4-4-12 hex UUID, the form the regIds and tokens take here.
     */
    private static final String UUID = "\\p{XDigit}{8}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{4}-\\p{XDigit}{12}";
    private ReactHostExample host;

    @Before
    public void start() {
        host = new ReactHostExample().start();
    }

    /** What JS was given, with each regId or token (a UUID) written as ID. */
    private String printed() {
        // Lines are joined with "|", so the full order of every callback is checked in one
        // comparison.
        return String.join("|", host.printed).replaceAll(UUID, "ID");
    }

    /** Hands HPushMessageService a token as HMS does, through the service that the manifest declares. */
    private void newHuaweiToken(String token) {
        // An explicit package makes the intent resolve only among this app's services.
        Intent event = new Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(host.context.getPackageName()).putExtra("token", token);
        // This confirms the manifest routes the action to HPushMessageService before the service
        // is started directly.
        assertEquals(HPushMessageService.class.getName(), host.context.getPackageManager().resolveService(event, 0).serviceInfo.name);
        // create followed by startCommand hands the intent to the service as the system would;
        // flags are 0 and startId is 1.
        Robolectric.buildService(HPushMessageService.class, event).create().startCommand(0, 1);
    }

    /** A HUAWEI register that HMS refuses, waiting until the module has answered it. */
    private void registerHuaweiWithoutAppId() throws Exception {
        // An empty app id makes HMS refuse the register.
        host.call("HUAWEIPush.register [\"\"]");
        // await is needed because the answer arrives later, not during call.
        assertNotNull(host.await("HUAWEIPush.register callback"));
    }

    @Test
    public void huaweiRegisterGivesTheTokenOnce() throws Exception {
        host.call("HUAWEIPush.register [\"10086\"]");
        assertNotNull(host.await("HUAWEIPush.register callback"));
        // The later token finds no pending callback, so nothing more is printed.
        newHuaweiToken("later");
        // There is exactly one callback line, with the token from the register, not "later".
        assertEquals("HUAWEIPush.register callback [ID]", printed());
    }

    @Test
    public void huaweiApiExceptionGivesAnEmptyTokenOnce() throws Exception {
        registerHuaweiWithoutAppId();
        newHuaweiToken("later");
        // The refused register answers with no arguments, and the later token adds nothing.
        assertEquals("[HUAWEIPush.register callback []]", host.printed.toString());
        // The refusal is logged exactly once under the HuaweiPush tag.
        assertEquals(1, ShadowLog.getLogsForTag("HuaweiPush").size());
    }

    @Test
    public void xiaomiRegisterAnswersThroughTheManifestReceiver() throws Exception {
        host.call("XIAOMIPush.register [\"2882303\",\"key\"]");
        // The first register is drained before the second call, so its answer prints first.
        host.idle(0);
        // An empty app id.
        host.call("XIAOMIPush.register [\"\",\"key\"]");
        host.call("XIAOMIPush.unRegister");
        host.idle(0);
        // The valid register gives a token and the empty one gives an empty callback; unRegister
        // prints nothing.
        assertEquals("XIAOMIPush.register callback [ID]|XIAOMIPush.register callback []", printed());
        // One XiaomiPush log line.
        assertEquals(1, ShadowLog.getLogsForTag("XiaomiPush").size());
    }

    @Test
    public void oneCallbackIsSharedByXiaomiAndHuawei() throws Exception {
        // The HUAWEI callback is answered before XIAOMI registers.
        registerHuaweiWithoutAppId();
        host.call("XIAOMIPush.register [\"2882303\",\"key\"]");
        host.idle(0);
        newHuaweiToken("later");
        // Each module answers its own register once, and the later HUAWEI token reaches neither
        // callback.
        assertEquals("HUAWEIPush.register callback []|XIAOMIPush.register callback [ID]", printed());
    }

    @Test
    public void oppoInitSupportRegisterAndNotificationScreens() throws Exception {
        host.call("OPPOPush.init [true]");
        host.call("OPPOPush.isSupportPush");
        // A full key and secret give a token; an empty secret gives an empty callback.
        host.call("OPPOPush.register [\"key\",\"secret\"]");
        host.call("OPPOPush.register [\"key\",\"\"]");
        host.call("OPPOPush.unRegister");
        // unRegister prints nothing.
        assertEquals("OPPOPush.init resolve |OPPOPush.isSupportPush resolve true|OPPOPush.register callback [ID]|"
                + "OPPOPush.register callback []", printed());
        host.call("OPPOPush.requestNotificationPermission");
        host.call("OPPOPush.openNotificationSettings");
        Application application = (Application) host.context.getApplicationContext();
        // Two activity intents are checked: the app notification settings screen for this package,
        // and the request for POST_NOTIFICATIONS.
        Intent settings = shadowOf(application).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(host.context.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        Intent permission = shadowOf(application).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", permission.getAction());
        assertEquals("android.permission.POST_NOTIFICATIONS", permission.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // No third activity was started.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void vivoRegistersOnceInitializedWithTheManifestKeys() throws Exception {
        // register before init answers with an empty callback.
        host.call("VIVOPush.register");
        ApplicationInfo app = shadowOf(host.context.getPackageManager()).getInternalMutablePackageInfo(host.context.getPackageName()).applicationInfo;
        Bundle metaData = app.metaData;
        // With the manifest metadata removed, init resolves 10002; the metadata is then put back
        // for the second init.
        app.metaData = null;
        host.call("VIVOPush.init");
        app.metaData = metaData;
        host.call("VIVOPush.init");
        host.call("VIVOPush.isSupportPush");
        host.call("VIVOPush.register");
        host.call("VIVOPush.unRegister");
        // Once init resolves 0, register gives a token and unRegister resolves 0.
        assertEquals("VIVOPush.register callback []|VIVOPush.init resolve 10002|VIVOPush.init resolve 0|"
                + "VIVOPush.isSupportPush resolve true|VIVOPush.register callback [ID]|VIVOPush.unRegister resolve 0", printed());
    }
}
