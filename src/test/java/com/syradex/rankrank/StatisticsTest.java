/*
 * Checks that starting MainActivity initializes Baidu statistics and Umeng with the keys from
 * PrivateConstants and the APP_CHANNEL meta-data. It then checks that pageStart, pageEnd and
 * pageEvent on the androidtoJs bridge each lead to an exact log line under the BaiduMobStat tag.
 * The log is cleared first so lines from startup cannot satisfy the check, and waitUntil polls
 * until all three lines appear.
 */
package com.syradex.rankrank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mobstat.StatService;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Startup starts Baidu statistics and Umeng with their keys and channel; page calls reach Baidu statistics. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Before
    public void setUp() {
        TestSupport.prepare();
    }

    @Test
    public void sdksStartWithKeysAndPageCallsReachBaidu() {
        MainActivity activity = TestSupport.startMain();
        // The channel is read back from the application's meta-data, so the Umeng assertion holds
        // for whatever channel the build sets.
        String channel = RankRankApplication.Instance.getMetaDatas().getString("APP_CHANNEL");
        assertEquals(PrivateConstants.BAIDU_APPID, StatService.getAppKey(activity));
        assertTrue(UMConfigure.getInitStatus());
        assertEquals(PrivateConstants.UMENG_APPKEY, UMConfigure.sAppkey);
        assertEquals(channel, UMConfigure.sChannel);

        ShadowLog.clear();
        activity.androidtoJs.pageStart("plaza");
        activity.androidtoJs.pageEnd("plaza");
        activity.androidtoJs.pageEvent("share_click", "weixin");
        TestSupport.waitUntil(new TestSupport.Condition() {
            @Override
            public boolean holds() {
                List<String> logged = new ArrayList<>();
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduMobStat")) {
                    logged.add(item.msg);
                }
                return logged.contains("Start page view plaza") && logged.contains("End page view plaza")
                        && logged.contains("Put event eventId share_click, with eventLabel weixin, with acc 1");
            }
        });
    }
}
