/*
 * Starts the StatService analytics SDK in this order: debug logging on, app key, channel from the
 * APP_CHANNEL metadata entry, collection authorized, then start.
 */
package com.syradex.rankrank.baidu;

import com.baidu.mobstat.StatService;
import com.syradex.rankrank.PrivateConstants;
import com.syradex.rankrank.RankRankApplication;

public class StatServiceIniter {
    static boolean inited =false;
    public static void init(){
        // The inited flag turns repeat calls into no-ops, and it is set only after start returns.
        if(inited) return;
        StatService.setDebugOn(true);

        StatService.setAppKey(PrivateConstants.BAIDU_APPID);
        //设置渠道
        StatService.setAppChannel(RankRankApplication.Instance, RankRankApplication.Instance.getMetaDatas().getString("APP_CHANNEL"),true);

        //默认情况下，应用处于开启状态（可收集）。
        StatService.setAuthorizedState(RankRankApplication.Instance, true);

        StatService.start(RankRankApplication.Instance);

        inited= true;
    }
}
