/*
 * Exposes the Bugly crash-reporting SDK to JavaScript as the native module "TencentBugly". init
 * starts the SDK with an app id and debug flag, and setUserId attaches a user id to later reports;
 * both pass the application context rather than the React context.
 */
package com.cyvitec.tencentbugly;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.tencent.bugly.Bugly;

@ReactModule(name = TencentBuglyModule.NAME)
public class TencentBuglyModule extends ReactContextBaseJavaModule {
  public static final String NAME = "TencentBugly";

  public TencentBuglyModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void init(String appId,boolean isDebug, Promise promise) {
    // The promise resolves with an empty string only after Bugly.init returns, so JavaScript can
    // await setup; setUserId returns nothing.
    Bugly.init(getReactApplicationContext().getApplicationContext(), appId,isDebug);
    promise.resolve("");
  }
  @ReactMethod
  public void setUserId(String userId){
    Bugly.setUserId(getReactApplicationContext().getApplicationContext(),userId);
  }
}
