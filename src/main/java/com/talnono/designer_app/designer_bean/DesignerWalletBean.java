/*
 * Carries a designer's wallet summary in one object: total, withdrawable, withdrawn, accumulated
 * and frozen income, whether cash-out is allowed, and a tip text, all as strings.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class DesignerWalletBean extends BaseProtocolBean {

    public DesignerWallet data;

    public static class DesignerWallet extends BaseDataBean {

        public String all_income;//总收益
        public String can_cashout;//可提现
        public String cashouted;//已提现
        public String earned_income;//累计收益
        public String freeze_income;//冻结中

        /**
         * is_can_cashout is a string, so code must compare its text rather than treat it as a
         * boolean.
         */
        public String is_can_cashout;//是否可以提现
        public String tip_text;//提现提示语
    }
}
