/*
 * Bridges a phone-number one-tap authentication SDK into React Native. JavaScript calls init to
 * create the shared PhoneNumberAuthHelper, then checks the environment, preloads, builds the login
 * UI from a plain map and calls login. Every method except init uses the authHelper field, so init
 * must run first. Promise-returning methods resolve with an empty string as soon as the SDK call
 * is made. Token outcomes arrive later through RNTokenResultListener as onVerifyResult device
 * events, while pre-login outcomes are only logged.
 */
package com.cyvitec.aliyunonepass;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = AliyunOnePassModule.NAME)
public class AliyunOnePassModule extends ReactContextBaseJavaModule {
    /**
     * The name JavaScript uses to look up this module, also used as the log tag for pre-login
     * messages.
     */
    public static final String NAME = "AliyunOnePass";

    /**
     * The same timeout is passed to both accelerateLoginPage and getLoginToken, so changing it
     * affects both preload and login.
     */
    private static final int TIME_OUT = 7000;
    /**
     * Only init sets this, and every other bridge method reads it. It is null until init runs, so
     * calling any of those methods earlier throws NullPointerException.
     */
    private PhoneNumberAuthHelper authHelper;

    public AliyunOnePassModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        // This must equal the event name emitted by RNTokenResultListener. If one changes without
        // the other, JavaScript listeners stop receiving results without any error.
        constants.put("ON_VERIFY_RESULT", "onVerifyResult");
        constants.put("SUCCESS", "600000");
        constants.put("ENTER_COMPLETE", "600001");
        constants.put("ENTER_ERROR", "600002");
        constants.put("AVAILABLE", "600024");
        constants.put("NO_NET", "600008");
        constants.put("TIMEOUT", "600015");
        constants.put("GET_CODE_FAILED", "600012");
        constants.put("CANCEL", "700000");
        constants.put("SWITCH", "700001");
        constants.put("LOGIN", "700002");
        constants.put("CHECK", "700003");
        constants.put("PRIVACY", "700004");
        return constants;
    }

    @ReactMethod
    public void init(String sdkInfo, Promise promise) {
        authHelper = PhoneNumberAuthHelper.getInstance(
                getReactApplicationContext().getApplicationContext(),
                new RNTokenResultListener(getReactApplicationContext())
        );
        authHelper.setAuthSDKInfo(sdkInfo);

        promise.resolve("");
    }

    @ReactMethod
    public void checkEnvAvailable() {
        // This method takes no promise, so JavaScript gets no direct reply from it. The argument 2
        // is passed to the SDK unchanged.
        authHelper.checkEnvAvailable(2);
    }

    @ReactMethod
    public void preLogin() {
        // The preload result goes to RNPreLoginResultListener, which only logs it, so JavaScript
        // is never told whether the preload succeeded.
        authHelper.accelerateLoginPage(TIME_OUT, new RNPreLoginResultListener());
    }

    @ReactMethod
    public void setAuthUIConfig(ReadableMap readableMap, Promise promise) {
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        AuthUIConfig config = createConfig(builder, readableMap);
        authHelper.setAuthUIConfig(config);

        promise.resolve("");
    }

    @ReactMethod
    public void login(Promise promise) {
        // Resolves right after requesting the token. The token or failure arrives later as an
        // onVerifyResult event, so JavaScript has to be subscribed before calling login.
        authHelper.getLoginToken(getReactApplicationContext().getApplicationContext(), TIME_OUT);

        promise.resolve("");
    }

    @ReactMethod
    public void cancelLoading(Promise promise) {
        authHelper.hideLoginLoading();

        promise.resolve("");
    }

    @ReactMethod
    public void quit(Promise promise) {
        authHelper.quitLoginPage();

        promise.resolve("");
    }

    /**
     * Copies each recognised key from the map onto the builder and returns the built config; keys
     * absent from the map are simply skipped. Colour keys are strings parsed by Color.parseColor,
     * for example "#FF0000" or "red". Size, width, height and offset keys are read with getInt,
     * and hidden flags with getBoolean. Several JavaScript keys differ from their setter names:
     * navBackImgPath feeds setNavReturnImgPath, and logoOffsetTop feeds setLogoOffsetY.
     */
    private AuthUIConfig createConfig(AuthUIConfig.Builder builder, ReadableMap readableMap) {
        if (readableMap.hasKey("navColor")) {
            builder.setNavColor(Color.parseColor(readableMap.getString("navColor")));
        }

        if (readableMap.hasKey("navText")) {
            builder.setNavText(readableMap.getString("navText"));
        }

        if (readableMap.hasKey("navTextColor")) {
            builder.setNavTextColor(Color.parseColor(readableMap.getString("navTextColor")));
        }

        if (readableMap.hasKey("navTextSize")) {
            builder.setNavTextSizeDp(readableMap.getInt("navTextSize"));
        }

        if (readableMap.hasKey("navBackImgPath")) {
            builder.setNavReturnImgPath(readableMap.getString("navBackImgPath"));
        }

        if (readableMap.hasKey("navBackHidden")) {
            builder.setNavReturnHidden(readableMap.getBoolean("navBackHidden"));
        }

        if (readableMap.hasKey("navBackImgWidth")) {
            builder.setNavReturnImgWidth(readableMap.getInt("navBackImgWidth"));
        }

        if (readableMap.hasKey("navBackImgHeight")) {
            builder.setNavReturnImgHeight(readableMap.getInt("navBackImgHeight"));
        }

        if (readableMap.hasKey("navHidden")) {
            builder.setNavHidden(readableMap.getBoolean("navHidden"));
        }

        if (readableMap.hasKey("webNavColor")) {
            builder.setWebNavColor(Color.parseColor(readableMap.getString("webNavColor")));
        }

        if (readableMap.hasKey("webNavTextColor")) {
            builder.setWebNavTextColor(Color.parseColor(readableMap.getString("webNavTextColor")));
        }

        if (readableMap.hasKey("webNavTextSize")) {
            builder.setWebNavTextSizeDp(readableMap.getInt("webNavTextSize"));
        }

        if (readableMap.hasKey("webNavBackImgPath")) {
            builder.setWebNavReturnImgPath(readableMap.getString("webNavBackImgPath"));
        }

        if (readableMap.hasKey("light")) {
            builder.setLightColor(readableMap.getBoolean("light"));
        }

        if (readableMap.hasKey("logoImgPath")) {
            builder.setLogoImgPath(readableMap.getString("logoImgPath"));
        }

        if (readableMap.hasKey("logoHidden")) {
            builder.setLogoHidden(readableMap.getBoolean("logoHidden"));
        }

        if (readableMap.hasKey("logoWidth")) {
            builder.setLogoWidth(readableMap.getInt("logoWidth"));
        }

        if (readableMap.hasKey("logoHeight")) {
            builder.setLogoHeight(readableMap.getInt("logoHeight"));
        }

        if (readableMap.hasKey("logoOffsetTop")) {
            builder.setLogoOffsetY(readableMap.getInt("logoOffsetTop"));
        }

        if (readableMap.hasKey("sloganText")) {
            builder.setSloganText(readableMap.getString("sloganText"));
        }

        if (readableMap.hasKey("sloganTextColor")) {
            builder.setSloganTextColor(Color.parseColor(readableMap.getString("sloganTextColor")));
        }

        if (readableMap.hasKey("sloganTextSize")) {
            builder.setSloganTextSizeDp(readableMap.getInt("sloganTextSize"));
        }

        if (readableMap.hasKey("sloganOffsetTop")) {
            builder.setSloganOffsetY(readableMap.getInt("sloganOffsetTop"));
        }

        if (readableMap.hasKey("numberColor")) {
            builder.setNumberColor(Color.parseColor(readableMap.getString("numberColor")));
        }

        if (readableMap.hasKey("numberSize")) {
            builder.setNumberSizeDp(readableMap.getInt("numberSize"));
        }

        if (readableMap.hasKey("numberOffsetTop")) {
            builder.setNumFieldOffsetY(readableMap.getInt("numberOffsetTop"));
        }

        if (readableMap.hasKey("btnText")) {
            builder.setLogBtnText(readableMap.getString("btnText"));
        }

        if (readableMap.hasKey("btnTextColor")) {
            builder.setLogBtnTextColor(Color.parseColor(readableMap.getString("btnTextColor")));
        }

        if (readableMap.hasKey("btnTextSize")) {
            builder.setLogBtnTextSizeDp(readableMap.getInt("btnTextSize"));
        }

        if (readableMap.hasKey("btnWidth")) {
            builder.setLogBtnWidth(readableMap.getInt("btnWidth"));
        }

        if (readableMap.hasKey("btnHeight")) {
            builder.setLogBtnHeight(readableMap.getInt("btnHeight"));
        }

        if (readableMap.hasKey("btnOffsetTop")) {
            builder.setLogBtnOffsetY(readableMap.getInt("btnOffsetTop"));
        }

        if (readableMap.hasKey("btnBackgroundImgPath")) {
            builder.setLogBtnBackgroundPath(readableMap.getString("btnBackgroundImgPath"));
        }

        // Keep the SDK loading indicator visible
        builder.setHiddenLoading(false);

        if (readableMap.hasKey("switchAccHidden")) {
            builder.setSwitchAccHidden(readableMap.getBoolean("switchAccHidden"));
        }

        if (readableMap.hasKey("switchAccText")) {
            builder.setSwitchAccText(readableMap.getString("switchAccText"));
        }

        if (readableMap.hasKey("switchAccTextColor")) {
            builder.setSwitchAccTextColor(Color.parseColor(readableMap.getString("switchAccTextColor")));
        }

        if (readableMap.hasKey("switchAccTextSize")) {
            builder.setSwitchAccTextSizeDp(readableMap.getInt("switchAccTextSize"));
        }

        if (readableMap.hasKey("switchOffsetTop")) {
            builder.setSwitchOffsetY(readableMap.getInt("switchOffsetTop"));
        }

        // Name and URL are applied only as a pair. A map with privacyOneName but no privacyOneURL
        // sets neither, and no error is raised.
        if (readableMap.hasKey("privacyOneName") && readableMap.hasKey("privacyOneURL")) {
            builder.setAppPrivacyOne(
                    readableMap.getString("privacyOneName"),
                    readableMap.getString("privacyOneURL")
            );
        }

        if (readableMap.hasKey("privacyTwoName") && readableMap.hasKey("privacyTwoURL")) {
            builder.setAppPrivacyTwo(
                    readableMap.getString("privacyTwoName"),
                    readableMap.getString("privacyTwoURL")
            );
        }

        if (readableMap.hasKey("privacyThreeName") && readableMap.hasKey("privacyThreeURL")) {
            builder.setAppPrivacyThree(
                    readableMap.getString("privacyThreeName"),
                    readableMap.getString("privacyThreeURL")
            );
        }

        // Both colours are required together; supplying privacyColor alone leaves the privacy
        // colours untouched.
        if (readableMap.hasKey("privacyColor") && readableMap.hasKey("privacyLightColor")) {
            builder.setAppPrivacyColor(
                    Color.parseColor(readableMap.getString("privacyColor")),
                    Color.parseColor(readableMap.getString("privacyLightColor"))
            );
        }

        if (readableMap.hasKey("privacyOffsetTop")) {
            builder.setPrivacyOffsetY(readableMap.getInt("privacyOffsetTop"));
        }

        if (readableMap.hasKey("privacyBefore")) {
            builder.setPrivacyBefore(readableMap.getString("privacyBefore"));
        }

        if (readableMap.hasKey("privacyEnd")) {
            builder.setPrivacyEnd(readableMap.getString("privacyEnd"));
        }

        if (readableMap.hasKey("checkedImgPath")) {
            builder.setCheckedImgPath(readableMap.getString("checkedImgPath"));
        }

        if (readableMap.hasKey("unCheckedImgPath")) {
            builder.setUncheckedImgPath(readableMap.getString("unCheckedImgPath"));
        }

        if (readableMap.hasKey("vendorPrivacyPrefix")) {
            builder.setVendorPrivacyPrefix(readableMap.getString("vendorPrivacyPrefix"));
        }

        if (readableMap.hasKey("vendorPrivacySuffix")) {
            builder.setVendorPrivacySuffix(readableMap.getString("vendorPrivacySuffix"));
        }

        // This is set after all map keys and is never read from the map, so every config built
        // here is portrait regardless of what JavaScript passes.
        builder.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        return builder.create();
    }

    /**
     * Forwards token outcomes to JavaScript. Success and failure emit the same event name with the
     * raw result string, so JavaScript can tell them apart only by the string's contents.
     */
    private static class RNTokenResultListener implements TokenResultListener {
        private final ReactApplicationContext reactContext;

        public RNTokenResultListener(ReactApplicationContext reactContext) {
            this.reactContext = reactContext;
        }

        @Override
        public void onTokenSuccess(String result) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onVerifyResult", result);
        }

        @Override
        public void onTokenFailed(String result) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onVerifyResult", result);
        }
    }

    /**
     * Only writes to the Android log under the module name; nothing is sent to JavaScript.
     */
    private static class RNPreLoginResultListener implements PreLoginResultListener {
        @Override
        public void onTokenSuccess(String vendor) {
            Log.i(NAME, "prelogin success：" + vendor);
        }

        @Override
        public void onTokenFailed(String vendor, String error) {
            Log.i(NAME, "prelogin error：" + vendor + "," + error);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }
}
