// Stand-in for the carrier one-pass login SDK (no registry serves it): the login page's look. The
// stand-in page has nothing to draw, so the builder only keeps what was set; toString lists it.
package com.mobile.auth.gatewayauth;

import java.util.Map;
import java.util.TreeMap;

public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        return values.toString();
    }

    public static class Builder {
        private final Map<String, Object> values = new TreeMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setNavColor(int value) { return put("navColor", value); }
        public Builder setNavText(String value) { return put("navText", value); }
        public Builder setNavTextColor(int value) { return put("navTextColor", value); }
        public Builder setNavTextSizeDp(int value) { return put("navTextSizeDp", value); }
        public Builder setNavReturnImgPath(String value) { return put("navReturnImgPath", value); }
        public Builder setNavReturnHidden(boolean value) { return put("navReturnHidden", value); }
        public Builder setNavReturnImgWidth(int value) { return put("navReturnImgWidth", value); }
        public Builder setNavReturnImgHeight(int value) { return put("navReturnImgHeight", value); }
        public Builder setNavHidden(boolean value) { return put("navHidden", value); }
        public Builder setWebNavColor(int value) { return put("webNavColor", value); }
        public Builder setWebNavTextColor(int value) { return put("webNavTextColor", value); }
        public Builder setWebNavTextSizeDp(int value) { return put("webNavTextSizeDp", value); }
        public Builder setWebNavReturnImgPath(String value) { return put("webNavReturnImgPath", value); }
        public Builder setLightColor(boolean value) { return put("lightColor", value); }
        public Builder setLogoImgPath(String value) { return put("logoImgPath", value); }
        public Builder setLogoHidden(boolean value) { return put("logoHidden", value); }
        public Builder setLogoWidth(int value) { return put("logoWidth", value); }
        public Builder setLogoHeight(int value) { return put("logoHeight", value); }
        public Builder setLogoOffsetY(int value) { return put("logoOffsetY", value); }
        public Builder setSloganText(String value) { return put("sloganText", value); }
        public Builder setSloganTextColor(int value) { return put("sloganTextColor", value); }
        public Builder setSloganTextSizeDp(int value) { return put("sloganTextSizeDp", value); }
        public Builder setSloganOffsetY(int value) { return put("sloganOffsetY", value); }
        public Builder setNumberColor(int value) { return put("numberColor", value); }
        public Builder setNumberSizeDp(int value) { return put("numberSizeDp", value); }
        public Builder setNumFieldOffsetY(int value) { return put("numFieldOffsetY", value); }
        public Builder setLogBtnText(String value) { return put("logBtnText", value); }
        public Builder setLogBtnTextColor(int value) { return put("logBtnTextColor", value); }
        public Builder setLogBtnTextSizeDp(int value) { return put("logBtnTextSizeDp", value); }
        public Builder setLogBtnWidth(int value) { return put("logBtnWidth", value); }
        public Builder setLogBtnHeight(int value) { return put("logBtnHeight", value); }
        public Builder setLogBtnOffsetY(int value) { return put("logBtnOffsetY", value); }
        public Builder setLogBtnBackgroundPath(String value) { return put("logBtnBackgroundPath", value); }
        public Builder setHiddenLoading(boolean value) { return put("hiddenLoading", value); }
        public Builder setSwitchAccHidden(boolean value) { return put("switchAccHidden", value); }
        public Builder setSwitchAccText(String value) { return put("switchAccText", value); }
        public Builder setSwitchAccTextColor(int value) { return put("switchAccTextColor", value); }
        public Builder setSwitchAccTextSizeDp(int value) { return put("switchAccTextSizeDp", value); }
        public Builder setSwitchOffsetY(int value) { return put("switchOffsetY", value); }
        public Builder setPrivacyOffsetY(int value) { return put("privacyOffsetY", value); }
        public Builder setPrivacyBefore(String value) { return put("privacyBefore", value); }
        public Builder setPrivacyEnd(String value) { return put("privacyEnd", value); }
        public Builder setCheckedImgPath(String value) { return put("checkedImgPath", value); }
        public Builder setUncheckedImgPath(String value) { return put("uncheckedImgPath", value); }
        public Builder setVendorPrivacyPrefix(String value) { return put("vendorPrivacyPrefix", value); }
        public Builder setVendorPrivacySuffix(String value) { return put("vendorPrivacySuffix", value); }
        public Builder setScreenOrientation(int value) { return put("screenOrientation", value); }
        public Builder setAppPrivacyOne(String name, String url) { return put("appPrivacyOne", name + " " + url); }
        public Builder setAppPrivacyTwo(String name, String url) { return put("appPrivacyTwo", name + " " + url); }
        public Builder setAppPrivacyThree(String name, String url) { return put("appPrivacyThree", name + " " + url); }
        public Builder setAppPrivacyColor(int base, int light) { return put("appPrivacyColor", base + " " + light); }

        public AuthUIConfig create() {
            return new AuthUIConfig(new TreeMap<>(values));
        }
    }
}
