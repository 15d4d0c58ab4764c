/*
 * Checks each raw response against the shared protocol envelope before the generic base parser
 * builds the bean. The envelope's code and msg are copied into the query's errorCode and
 * errorMessage fields, and a rejected response yields null instead of a parsed bean.
 */
package com.talnono.znm.protocol;

import android.content.Context;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.talnono.znm.bean.BaseProtocolBean;

/**
 * ZnmHttpQuery，发送查询请求的时候选择使用ZnmHttpQuery
 *
 */
public class ZnmHttpQuery<T extends BaseBean> extends BaseHttpQuery<T> {

    public ZnmHttpQuery(Context context, Class<T> bean, OnQueryFinishListener<T> onQueryFinishListener) {
        super(context, bean, onQueryFinishListener);
    }

    public ZnmHttpQuery(Context context, Class<T> bean, boolean getList, OnQueryFinishListener<T> onQueryFinishListener) {
        super(context, bean, getList, onQueryFinishListener);
    }

    @Override
    public <T extends BaseBean> T parseData(String jsonString) {
        BaseProtocolBean data = (BaseProtocolBean) BaseProtocolBean.fromJson(jsonString, BaseProtocolBean.class);
        // A response is accepted when code is 1 or -2, or when msg equals the success text. For
        // example, code 0 with any other msg is rejected. On acceptance the error state is reset,
        // msg is kept as errorMessage, and the full string is parsed again by the base class.
        if (data != null && (data.code == 1 || data.code == -2 || "操作成功".equals(data.msg))) {
            resetErrorCode();
            errorMessage = data.msg;
            return super.parseData(jsonString);
        } else {
            // If the string could not be read as an envelope at all, the previous errorCode and
            // errorMessage are left untouched and only null is returned.
            if (data != null) {
                errorCode = data.code;
                errorMessage = data.msg;
            }
            return null;
        }
    }
}
