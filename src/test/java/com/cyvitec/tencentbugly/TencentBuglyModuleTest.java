/*
 * Checks that TencentBugly's init resolves once, and that it hands its app id to Bugly's
 * CrashReport. A later setUserId reaches CrashReport too, and both values are read back from
 * CrashReport.
 */
package com.cyvitec.tencentbugly;

import static org.junit.Assert.assertEquals;

import com.cyvitec.ReactHostExample;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TencentBuglyModuleTest {
    @Test
    public void initStartsBuglyThenSetUserIdReachesIt() throws Exception {
        ReactHostExample host = new ReactHostExample().start();
        host.call("TencentBugly.init [\"app-1\",true]");
        host.call("TencentBugly.setUserId [\"user-7\"]");
        // Only init prints; setUserId gives JS nothing.
        assertEquals("[TencentBugly.init resolve ]", host.printed.toString());
        assertEquals("app-1", CrashReport.getAppID());
        assertEquals("user-7", CrashReport.getUserId());
    }
}
