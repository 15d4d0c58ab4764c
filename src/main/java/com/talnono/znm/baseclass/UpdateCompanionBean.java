/*
 * Response wrapper whose data carries a companion's together_id and registration status, both as
 * strings.
 */
package com.talnono.znm.baseclass;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

public class UpdateCompanionBean extends BaseProtocolBean {

    public UpdateResultBean data;

    public static class UpdateResultBean extends BaseDataBean {
        public String together_id;
        public String is_register;
    }
}
