// Stand-in for MobileIMSDK's client (no registry serves it).
package net.x52im.mobileimsdk.android.core;

import android.os.AsyncTask;

import net.x52im.mobileimsdk.server.protocal.c.PLoginInfo;

public class LocalDataSender {
    private static final LocalDataSender INSTANCE = new LocalDataSender();

    public static LocalDataSender getInstance() {
        return INSTANCE;
    }

    public int sendCommonData(String content, String toUserId, String fp, int typeu) {
        return -1;
    }

    public int sendLoginout() {
        return -1;
    }

    public abstract static class SendLoginDataAsync extends AsyncTask<Object, Integer, Integer> {
        private final PLoginInfo loginInfo;

        public SendLoginDataAsync(PLoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            return -1;
        }

        @Override
        protected void onPostExecute(Integer code) {
            fireAfterSendLogin(code);
        }

        protected abstract void fireAfterSendLogin(int code);
    }
}
