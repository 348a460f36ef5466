// Stand-in for MobileIMSDK's client (no registry serves it).
package net.x52im.mobileimsdk.android.core;

import android.os.AsyncTask;

import net.x52im.mobileimsdk.android.ClientCoreSDK;
import net.x52im.mobileimsdk.server.protocal.Protocal;
import net.x52im.mobileimsdk.server.protocal.c.PLoginInfo;

public class LocalDataSender {
    private static final LocalDataSender INSTANCE = new LocalDataSender();

    public static LocalDataSender getInstance() {
        return INSTANCE;
    }

    public int sendCommonData(String content, String toUserId, String fp, int typeu) {
        ClientCoreSDK core = ClientCoreSDK.getInstance();
        return core.isLoginHasInit() ? core.send(new Protocal("M", fp, toUserId, String.valueOf(typeu), content)) : 1;
    }

    public int sendLoginout() {
        return ClientCoreSDK.getInstance().send(new Protocal("O"));
    }

    public abstract static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {
        private final PLoginInfo loginInfo;

        public SendLoginDataAsync(PLoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            String extra = loginInfo.extra == null ? "" : loginInfo.extra;
            return ClientCoreSDK.getInstance().send(new Protocal("L", loginInfo.userId, loginInfo.token, extra));
        }

        @Override
        protected void onPostExecute(Integer code) {
            fireAfterSendLogin(code);
        }

        protected abstract void fireAfterSendLogin(int code);
    }
}
