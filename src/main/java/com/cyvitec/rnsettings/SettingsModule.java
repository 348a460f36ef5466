/*
 * Exposes "ANDROIDSettings" to JS: notification importance and soft-input constants, creation of
 * notification channels, a check of whether notifications are enabled and a setter for the current
 * activity's soft-input mode. The constants are meant to be passed back in, with importance used
 * by createNotificationChannel and ADJUST_* used by setInputSoftMode.
 */
package com.cyvitec.rnsettings;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = SettingsModule.NAME)
public class SettingsModule extends ReactContextBaseJavaModule {
    public static final String NAME = "ANDROIDSettings";

    public SettingsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // Before API 26 (O) NotificationManager has no importance levels, so each importance
        // constant is -1. createNotificationChannel ignores these calls there anyway, so -1 never
        // reaches the system.
        constants.put("IMPORTANCE_NONE", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_NONE : -1);
        constants.put("IMPORTANCE_MIN", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_MIN : -1);
        constants.put("IMPORTANCE_LOW", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_LOW : -1);
        constants.put("IMPORTANCE_DEFAULT", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_DEFAULT : -1);
        constants.put("IMPORTANCE_HIGH", Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? NotificationManager.IMPORTANCE_HIGH : -1);
        constants.put("ADJUST_RESIZE", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        constants.put("ADJUST_PAN", WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return constants;
    }

    @ReactMethod
    public void createNotificationChannel(ReadableMap options) {
        // Below API 26 channels do not exist, so the call silently does nothing and returns no
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // id, name and importance are read unconditionally, so JS must always supply them.
            // vibrate, lights and description are optional and keep the channel defaults when
            // absent.
            final NotificationChannel channel = new NotificationChannel(options.getString("id"), options.getString("name"), options.getInt("importance"));
            if (options.hasKey("vibrate")) {
                channel.enableVibration(options.getBoolean("vibrate"));
            }
            if (options.hasKey("lights")) {
                channel.enableLights(options.getBoolean("lights"));
            }
            if (options.hasKey("description")) {
                channel.setDescription(options.getString("description"));
            }
            final NotificationManager manager = (NotificationManager) getReactApplicationContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Android only lets a repeat call with an existing id update the channel's name and
            // description, so importance, vibration and lights set here apply only on first
            // creation.
            manager.createNotificationChannel(channel);
        }
    }

    @ReactMethod
    public void isNotificationEnabled(Promise promise) {
        // Reflects the app-wide notification switch, not whether any single channel is blocked.
        promise.resolve(NotificationManagerCompat.from(getReactApplicationContext().getApplicationContext()).areNotificationsEnabled());
    }

    @ReactMethod
    public void setInputSoftMode(int mode, Promise promise) {
        // React methods run off the UI thread, and window flags must be changed on it. The change
        // is therefore posted with runOnUiThread, and the promise resolves only after the mode,
        // such as the ADJUST_RESIZE constant, has been applied.
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                activity.getWindow().setSoftInputMode(mode);
                promise.resolve("");
            });
        } else {
            // Rejects when no activity is attached, for example while the app has no foreground
            // activity.
            promise.reject("E_NO_ACTIVITY", "No current activity");
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
