/*
 * Registers the TencentBugly native module with React Native and adds no native views of its own.
 */
package com.cyvitec.tencentbugly;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TencentBuglyPackage implements ReactPackage {
  @Override
  @NonNull
  public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
    // Each call builds a fresh TencentBuglyModule bound to the context passed in, and returns it
    // in a one-element list.
    return Arrays.asList(new TencentBuglyModule(reactContext));
  }

  @Override
  @NonNull
  public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
    // An empty list, so this package only adds a module and no view managers.
    return Collections.emptyList();
  }
}
