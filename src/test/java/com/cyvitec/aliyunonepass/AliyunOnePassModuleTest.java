/*
 * Checks the AliyunOnePass module through a ReactHostExample, which is started anew before each
 * test. Each test makes calls as JS would and then compares everything printed, joined with "|",
 * against one expected string; the verify events arrive after the resolves. Some checks read
 * Android log lines instead, for results the module only logs. Tokens are masked, so the
 * comparison does not depend on their random value.
 */
package com.cyvitec.aliyunonepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cyvitec.ReactHostExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AliyunOnePassModuleTest {
    private ReactHostExample host;

    @Before
    public void start() {
        // A fresh host for each test, so neither printed nor the module state carries over from
        // one test to the next.
        host = new ReactHostExample().start();
    }

    private String printed() throws InterruptedException {
        // Draining the looper first lets posted verify events land before the lines are joined.
        host.idle(0);
        // Only a 36-character hex-and-dash token is masked; for example "token":"<uuid>" becomes
        // "token":ID.
        return String.join("|", host.printed).replaceAll("\"token\":\"[-0-9a-f]{36}\"", "\"token\":ID");
    }

    @Test
    public void constantsAreStringCodesAndTheEventName() {
        Map<String, Object> constants = ((AliyunOnePassModule) host.modules.get("AliyunOnePass")).getConstants();
        // The codes are Strings, not numbers, which matches the string code fields in the events
        // below.
        assertEquals("onVerifyResult", constants.get("ON_VERIFY_RESULT"));
        assertEquals("600000", constants.get("SUCCESS"));
        assertEquals("600024", constants.get("AVAILABLE"));
    }

    @Test
    public void checkEnvAndLoginReachJsAsVerifyResults() throws Exception {
        // init is called first, with a non-empty key; the other calls run against that state.
        for (String call : new String[] {"init [\"sdk-key\"]", "checkEnvAvailable", "login", "cancelLoading", "quit"}) {
            host.call("AliyunOnePass." + call);
        }
        // init, login, cancelLoading and quit resolve at once, while checkEnvAvailable does not.
        // Only after those come the events: 600024 from checkEnvAvailable, then 600001 and a
        // token-bearing 600000 that follow login.
        assertEquals("AliyunOnePass.init resolve |AliyunOnePass.login resolve |AliyunOnePass.cancelLoading resolve |AliyunOnePass.quit resolve |"
                + "event onVerifyResult {\"code\":\"600024\"}|event onVerifyResult {\"code\":\"600001\"}|"
                + "event onVerifyResult {\"code\":\"600000\",\"token\":ID}", printed());
    }

    @Test
    public void withoutCellularOrSdkInfoVerifyResultsFail() throws Exception {
        // Setting the active network to null makes the device look as if it had no connection.
        shadowOf((ConnectivityManager) host.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.call("AliyunOnePass.init [\"sdk-key\"]");
        host.call("AliyunOnePass.checkEnvAvailable");
        host.call("AliyunOnePass.login");
        // An empty key is given to init, and init still resolves.
        host.call("AliyunOnePass.init [\"\"]");
        host.call("AliyunOnePass.checkEnvAvailable");
        // Without a network, both checkEnvAvailable and login yield 600008; after the empty-key
        // init, checkEnvAvailable yields 600012 instead.
        assertEquals("AliyunOnePass.init resolve |AliyunOnePass.login resolve |AliyunOnePass.init resolve |"
                + "event onVerifyResult {\"code\":\"600008\"}|event onVerifyResult {\"code\":\"600008\"}|event onVerifyResult {\"code\":\"600012\"}", printed());
    }

    @Test
    public void preLoginResultsAreOnlyLogged() throws Exception {
        host.call("AliyunOnePass.init [\"sdk-key\"]");
        host.call("AliyunOnePass.preLogin");
        // Only the init resolve reaches JS; preLogin neither resolves nor emits anything.
        assertEquals("AliyunOnePass.init resolve ", printed());
        // The result appears as the first log line under the tag AliyunOnePass.
        assertEquals("prelogin success：CMCC", ShadowLog.getLogsForTag("AliyunOnePass").get(0).msg);
    }

    @Test
    public void setAuthUIConfigAppliesEachKeyThroughItsSetter() throws Exception {
        host.call("AliyunOnePass.init [\"sdk-key\"]");
        // privacyTwoName is given without a URL, and privacyColor is given as well; neither
        // appears in the logged config.
        host.call("AliyunOnePass.setAuthUIConfig [{\"navColor\":\"#1A73E8\",\"navText\":\"Sign in\",\"logoOffsetTop\":10,"
                + "\"privacyOneName\":\"Terms\",\"privacyOneURL\":\"https://t\",\"privacyTwoName\":\"Alone\",\"privacyColor\":\"#000000\"}]");
        // The colour "#1A73E8" is read as 0xFF1A73E8, which as a signed int is 4279923688 −
        // 4294967296 = −15043608. Name and URL are joined into appPrivacyOne. hiddenLoading and
        // screenOrientation are not in the input, so they show their defaults.
        assertEquals("ui config {appPrivacyOne=Terms https://t, hiddenLoading=false, logoOffsetY=10, navColor=-15043608, navText=Sign in, "
                + "screenOrientation=1}", ShadowLog.getLogsForTag("PhoneNumberAuthHelper").get(0).msg);
        // endsWith is used because the init resolve comes before this line.
        assertTrue(printed().endsWith("AliyunOnePass.setAuthUIConfig resolve "));
        try {
            // A colour without the leading # cannot be parsed.
            host.call("AliyunOnePass.setAuthUIConfig [{\"navColor\":\"1A73E8\"}]");
            fail();
        } catch (InvocationTargetException e) {
            // The module's IllegalArgumentException reaches the test wrapped by Method.invoke.
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }
}
