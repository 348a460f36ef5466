/*
 * Checks the ANDROIDSettings module through a ReactHostExample, which is started anew before each
 * test. The tests cover its constants, notification channels, the notification switch and the
 * window soft-input mode, plus AppUtils.shouldInit. Results are read back from the platform
 * services that Robolectric shadows, and from what JS was given.
 */
package com.cyvitec.rnsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.cyvitec.ReactHostExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsModuleTest {
    private ReactHostExample host;
    private NotificationManager notifications;

    @Before
    public void start() {
        host = new ReactHostExample().start();
        // The NotificationManager is kept, so tests can read channels back and flip the app's
        // notification switch.
        notifications = (NotificationManager) host.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void constantsNameImportancesAndSoftInputModes() {
        // The expected value is the whole toString, so the test also depends on the order in which
        // the constants map iterates.
        assertEquals("{IMPORTANCE_HIGH=4, IMPORTANCE_LOW=2, ADJUST_RESIZE=16, IMPORTANCE_NONE=0, ADJUST_PAN=32, IMPORTANCE_DEFAULT=3, IMPORTANCE_MIN=1}",
                ((SettingsModule) host.modules.get("ANDROIDSettings")).getConstants().toString());
    }

    @Test
    public void createNotificationChannelAppliesOptionalKeysOnlyWhenGiven() throws Exception {
        // The first channel sets vibrate, lights and description.
        host.call("ANDROIDSettings.createNotificationChannel [{\"id\":\"news\",\"name\":\"News\",\"importance\":4,"
                + "\"vibrate\":true,\"lights\":true,\"description\":\"Daily\"}]");
        // The second channel leaves out every optional key.
        host.call("ANDROIDSettings.createNotificationChannel [{\"id\":\"plain\",\"name\":\"Plain\",\"importance\":2}]");
        NotificationChannel news = notifications.getNotificationChannel("news");
        assertEquals("News", news.getName());
        assertEquals(4, news.getImportance());
        assertTrue(news.shouldVibrate() && news.shouldShowLights());
        assertEquals("Daily", news.getDescription());
        NotificationChannel plain = notifications.getNotificationChannel("plain");
        assertEquals(2, plain.getImportance());
        // Keys that are left out stay at their defaults: no vibration, no lights.
        assertFalse(plain.shouldVibrate() || plain.shouldShowLights());
        // No description was given, so none is set.
        assertNull(plain.getDescription());
    }

    @Test
    public void isNotificationEnabledFollowsTheAppSwitch() throws Exception {
        // Before any change, notifications are enabled.
        host.call("ANDROIDSettings.isNotificationEnabled");
        shadowOf(notifications).setNotificationsEnabled(false);
        host.call("ANDROIDSettings.isNotificationEnabled");
        // The two resolves come in call order: first true, then false.
        assertEquals("[ANDROIDSettings.isNotificationEnabled resolve true, ANDROIDSettings.isNotificationEnabled resolve false]",
                host.printed.toString());
    }

    @Test
    public void setInputSoftModeSetsTheWindowThenResolvesAndRejectsWithoutActivity() throws Exception {
        host.call("ANDROIDSettings.setInputSoftMode [32]");
        // await is needed because the resolve is not printed during call.
        assertNotNull(host.await("ANDROIDSettings.setInputSoftMode resolve"));
        // 32 is ADJUST_PAN in the constants above.
        assertEquals(32, host.context.getCurrentActivity().getWindow().getAttributes().softInputMode);
        // onHostDestroy clears the current activity.
        host.context.onHostDestroy();
        host.call("ANDROIDSettings.setInputSoftMode [16]");
        // Index 1 is the second printed line; the first is the resolve from the earlier call.
        assertEquals("ANDROIDSettings.setInputSoftMode reject E_NO_ACTIVITY No current activity", host.printed.get(1));
    }

    @Test
    public void shouldInitOnlyInTheMainProcess() {
        // the name that Android gives the main process when the manifest names none
        host.context.getApplicationInfo().processName = host.context.getPackageName();
        // With the process name equal to the package name, shouldInit is true.
        assertTrue(AppUtils.shouldInit(host.context));
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                host.context.getPackageName() + ":push", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) host.context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(other));
        // When the running process is listed as ":push", shouldInit is false.
        assertFalse(AppUtils.shouldInit(host.context));
    }
}
