/*
 * Maps a response whose data reuses SmallPackListBean.DataBean.
 */
package com.talnono.znm.bean;

public class ReceivablesDetailsBean extends BaseProtocolBean {

    public SmallPackListBean.DataBean data;

    @Override
    public String toString() {
        // Labels the field "dataBean" even though it is named data.
        return "ReceivablesDetailsBean{" +
                "dataBean=" + data +
                '}';
    }
}
