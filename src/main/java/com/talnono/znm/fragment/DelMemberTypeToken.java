package com.talnono.znm.fragment;

import com.talnono.znm.bean.DesignerOrderDetailBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type of the "delMember" form value when it holds the removed members themselves.
 */
class DelMemberTypeToken extends TypeToken<List<DesignerOrderDetailBean.OrderMemberItemBean>> {
}
