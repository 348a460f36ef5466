/*
 * Reports message delivery outcomes from the IM SDK to JavaScript. Lost messages are reported as a
 * count and acknowledged messages by fingerprint, each emitted under its EventConst name.
 */
package net.braberia.mobileim;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;

import net.x52im.mobileimsdk.android.event.MessageQoSEvent;
import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * 专用于实时消息发送是否成功时的事件通知监听器。
 */
public class MessageQoSEventListener implements MessageQoSEvent {
  private final ReactApplicationContext reactContext;

  public MessageQoSEventListener(@NonNull ReactApplicationContext reactContext) {
    super();
    this.reactContext = reactContext;
  }

  @Override
  public void messagesLost(ArrayList<Protocal> lostMessages) {
    WritableMap output = Arguments.createMap();
    // Only the number of lost messages is sent; the Protocal objects themselves are not forwarded.
    output.putInt("count", lostMessages.size());

    this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(EventConst.MESSAGES_LOST, output);
  }

  @Override
  public void messagesBeReceived(String msgFp) {
    WritableMap output = Arguments.createMap();
    output.putString("fp", msgFp);

    this.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(EventConst.MESSAGES_BE_RECEIVED, output);
  }
}
