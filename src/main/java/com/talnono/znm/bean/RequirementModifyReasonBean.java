/*
 * Response carrying a modification count string, a list of reason strings and the modification
 * records, reusing RequirementBean.ModifyRecordBean.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改和提交原因
 */
public class RequirementModifyReasonBean extends BaseProtocolBean {
    public static class RequirementModifyReasonItemBean extends BaseDataBean {
        /**
         * 修改次数
         */
        public String num;
        public ArrayList<String> reason;
        public List<RequirementBean.ModifyRecordBean> list;
    }

    public RequirementModifyReasonItemBean data;
}
