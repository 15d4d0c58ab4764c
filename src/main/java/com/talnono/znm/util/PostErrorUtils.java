/*
 * Reports a failed push connection to the server's error-log endpoint. doPostConnectError builds
 * one shared request object on first use, then sends the user id, a fixed type and the client's
 * start message. The result is only logged.
 */
package com.talnono.znm.util;

import android.content.Context;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.persisconn.Client;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.protocol.ProtocolRequest;

import java.util.HashMap;

public class PostErrorUtils {
    private static ProtocolRequest<BaseProtocolBean>  postError;

    public static void doPostConnectError(Context ctx){
        init(ctx);
        HashMap<String,String> map = new HashMap<>();
        map.put("user_id", UserManager.getInstance(ctx).getUserId());
        map.put("type","1");
        map.put("params",Client.getStartMsg());
        postError.request(ServerConfig.urlWithSuffix("tripapi/errorlog"),map);
    }

    private static void init(final Context ctx){
        // The request and its listener are built once, with the first context passed in, and
        // reused for every later report.
        if(postError==null){
            postError  = new ProtocolRequest<BaseProtocolBean>(ctx, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                @Override
                public void onError(int errno, String desc) {
                    LogUtil.e("znm:dev==============", "done======================onError" + desc);
                }

                @Override
                public void onFinish(BaseProtocolBean result2) {
                    LogUtil.e("znm:dev==============", "done======================onFinish");
                }
            });
        }
    }
}
