/*
 * Response model for adding a passenger: the protocol envelope from BaseProtocolBean carries a
 * data payload that adds the passenger_id string.
 */
package com.talnono.znm.baseclass;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.io.Serializable;

public class AddPassengerResultBean extends BaseProtocolBean implements Serializable {
    public PassengerResultBean data;
    public static class PassengerResultBean extends BaseDataBean implements Serializable{
        public String passenger_id;
    }
}
