/*
 * Native module "MobileIM" that bridges JavaScript to the IM SDK. init stores the server address
 * and sense mode, initialises ClientCoreSDK and registers the three listeners that turn SDK
 * callbacks into device events. login, send and logout then run the SDK senders in background
 * tasks and resolve their promises with the integer result codes. getConstants gives JavaScript
 * the event names to subscribe to.
 */
package net.braberia.mobileim;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import java.util.HashMap;
import java.util.Map;

import net.x52im.mobileimsdk.android.ClientCoreSDK;
import net.x52im.mobileimsdk.android.conf.ConfigEntity;
import net.x52im.mobileimsdk.android.core.LocalDataSender;
import net.x52im.mobileimsdk.server.protocal.c.PLoginInfo;

@ReactModule(name = MobileImModule.NAME)
public class MobileImModule extends ReactContextBaseJavaModule {
  public static final String NAME = "MobileIM";

  public MobileImModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public Map<String, Object> getConstants() {
    // Each key repeats its EventConst field name, so JavaScript refers to events by the same
    // identifiers as the native code.
    final Map<String, Object> constants = new HashMap<>();
    constants.put("ON_LOGIN_RESPONSE", EventConst.ON_LOGIN_RESPONSE);
    constants.put("ON_LINK_CLOSE", EventConst.ON_LINK_CLOSE);
    constants.put("ON_KICK_OUT", EventConst.ON_KICK_OUT);
    constants.put("ON_RECEIVE_MESSAGE", EventConst.ON_RECEIVE_MESSAGE);
    constants.put("ON_ERROR_RESPONSE", EventConst.ON_ERROR_RESPONSE);
    constants.put("MESSAGES_LOST", EventConst.MESSAGES_LOST);
    constants.put("MESSAGES_BE_RECEIVED", EventConst.MESSAGES_BE_RECEIVED);

    return constants;
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void enableProd() {
    // Clears the SDK's static DEBUG flag; nothing in this module sets it back.
    ClientCoreSDK.DEBUG = false;
  }

  @ReactMethod
  public void init(String serverIp, Integer port, Promise promise) {
    // These are static ConfigEntity settings, so they affect every later SDK call; a null port
    // fails here when the Integer is unboxed.
    ConfigEntity.serverIP = serverIp;
    ConfigEntity.serverPort = port;
    ConfigEntity.setSenseMode(ConfigEntity.SenseMode.MODE_5S);

    // The listeners are registered after the SDK is initialised, each wrapping the same React
    // context.
    ClientCoreSDK.getInstance().init(this.getReactApplicationContext().getApplicationContext());
    ClientCoreSDK.getInstance().setChatBaseEvent(new ChatBaseEventListener(this.getReactApplicationContext()));
    ClientCoreSDK.getInstance().setChatMessageEvent(new ChatMessageEventListener(this.getReactApplicationContext()));
    ClientCoreSDK.getInstance().setMessageQoSEvent(new MessageQoSEventListener(this.getReactApplicationContext()));

    // Resolves once setup returns; no connection to the server is made until login.
    promise.resolve("");
  }

  @ReactMethod
  public void login(String userId, String token, Promise promise) {
    // SendLoginDataAsync sends in the background and calls fireAfterSendLogin with the send
    // result, which resolves the promise; the server's actual reply arrives separately as the
    // onLoginResponse event.
    new LocalDataSender.SendLoginDataAsync(new PLoginInfo(userId, token)) {
      @Override
      protected void fireAfterSendLogin(int code) {
        promise.resolve(code);
      }
    }.execute();
  }

  @ReactMethod
  public void loginWithExtra(String userId, String token, String extra, Promise promise) {
    // Same flow as login, with the extra string also carried in PLoginInfo.
    new LocalDataSender.SendLoginDataAsync(new PLoginInfo(userId, token, extra)) {
      @Override
      protected void fireAfterSendLogin(int code) {
        promise.resolve(code);
      }
    }.execute();
  }

  @ReactMethod
  public void hasLogin(Promise promise) {
    // Resolves with the SDK's isLoginHasInit flag.
    promise.resolve(ClientCoreSDK.getInstance().isLoginHasInit());
  }

  @ReactMethod
  public void send(String content, String toUserId, String fp, int type, Promise promise) {
    // sendCommonData runs inside an AsyncTask, and its code is resolved from that background
    // thread; whether delivery succeeded arrives later as messagesBeReceived or messagesLost.
    new AsyncTask<Integer, Integer, String>() {
      @Override
      protected String doInBackground(Integer... integers) {
        int code = LocalDataSender.getInstance().sendCommonData(content, toUserId, fp, type);

        promise.resolve(code);

        return "";
      }
    }.execute();
  }

  @ReactMethod
  public void logout(Promise promise) {
    // The logout request is also sent in the background, and the promise resolves with its result
    // code.
    new AsyncTask<Integer, Integer, String>() {
      @Override
      protected String doInBackground(Integer... integers) {
        int code = LocalDataSender.getInstance().sendLoginout();

        promise.resolve(code);

        return "";
      }
    }.execute();
  }
}
