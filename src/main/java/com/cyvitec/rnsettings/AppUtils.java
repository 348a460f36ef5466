/*
 * Tells whether the calling process is the app's main process. It finds this pid among the running
 * processes and compares that entry's name with the application's processName.
 */
package com.cyvitec.rnsettings;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {
    private AppUtils() {
    }

    // True only in the app's main process
    public static boolean shouldInit(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        // Reached when this pid is absent or named differently, for example in a secondary ":push"
        // process.
        return false;
    }
}
