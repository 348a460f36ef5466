/*
 * Forwards connection events from the IM SDK to JavaScript as device events. A login response, a
 * link close and a kick-out each become a map with one integer "code", emitted under the matching
 * EventConst name. MobileImModule.init registers an instance of this listener with ClientCoreSDK.
 */
package net.braberia.mobileim;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import net.x52im.mobileimsdk.android.event.ChatBaseEvent;
import net.x52im.mobileimsdk.server.protocal.s.PKickoutInfo;

/**
 * 专用于登录/退出聊天服务器/收到推出消息时的事件通知监听器。
 */
public class ChatBaseEventListener implements ChatBaseEvent {

  /**
   * Used only to reach the JavaScript event emitter, and held for as long as the SDK keeps this
   * listener.
   */
  private final ReactApplicationContext reactContext;

  public ChatBaseEventListener(@NonNull ReactApplicationContext reactContext) {
    super();
    this.reactContext = reactContext;
  }

  @Override
  public void onLoginResponse(int code) {
    WritableMap output = Arguments.createMap();
    output.putInt("code", code);

    this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(EventConst.ON_LOGIN_RESPONSE, output);
  }

  @Override
  public void onLinkClose(int code) {
    WritableMap output = Arguments.createMap();
    output.putInt("code", code);

    this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(EventConst.ON_LINK_CLOSE, output);
  }

  @Override
  public void onKickout(PKickoutInfo kickoutInfo) {
    WritableMap output = Arguments.createMap();
    // Only the kick-out code is passed on; any other fields of PKickoutInfo stay on the native
    // side.
    output.putInt("code", kickoutInfo.getCode());

    this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(EventConst.ON_KICK_OUT, output);
  }
}
