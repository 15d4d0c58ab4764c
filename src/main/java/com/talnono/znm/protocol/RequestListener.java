/*
 * Callback with one method for a parsed success and one for a failure's code and message.
 */
package com.talnono.znm.protocol;

import com.zenderix.fdtlib.protocol.BaseBean;

/**
 * 请求结果监听：成功得到解析后的数据，失败得到错误码和提示
 */
public interface RequestListener<T extends BaseBean> {

    void onSuccess(T result);

    void onFailure(int errorCode, String msg);
}
