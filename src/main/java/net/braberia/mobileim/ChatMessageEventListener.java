/*
 * Forwards incoming chat messages and server error responses from the IM SDK to JavaScript. Each
 * callback builds a map and emits it under an EventConst name, and MobileImModule also exports
 * that name as a constant for subscribers.
 */
package net.braberia.mobileim;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import net.x52im.mobileimsdk.android.event.ChatMessageEvent;

/**
 * 专用于收到实时消息时的事件回调通知监听器。
 */
public class ChatMessageEventListener implements ChatMessageEvent {

  private final ReactApplicationContext reactContext;

  public ChatMessageEventListener(@NonNull ReactApplicationContext reactContext) {
    super();
    this.reactContext = reactContext;
  }

  @Override
  public void onRecieveMessage(String fingerPrint, String fromId, String dataContent, int typeU) {
    WritableMap output = Arguments.createMap();
    // The fingerPrint argument goes out under the key "fp", the same key the QoS listener uses for
    // acknowledged messages, so JavaScript can match the two.
    output.putString("fp", fingerPrint);
    output.putString("fromId", fromId);
    output.putString("dataContent", dataContent);
    output.putInt("typeU", typeU);

    this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(EventConst.ON_RECEIVE_MESSAGE, output);
  }

  @Override
  public void onErrorResponse(int errorCode, String errorMessage) {
    WritableMap output = Arguments.createMap();
    // Error payloads use "code" and "msg" rather than the parameter names.
    output.putInt("code", errorCode);
    output.putString("msg", errorMessage);

    this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(EventConst.ON_ERROR_RESPONSE, output);
  }
}
