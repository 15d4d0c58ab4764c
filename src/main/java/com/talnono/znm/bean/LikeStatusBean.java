package com.talnono.znm.bean;

public class LikeStatusBean extends BaseProtocolBean{

    /**
     data	OBJ	返回的数据
     count	Int	点赞数量
     */
    public DataBean data;

    public static class DataBean extends BaseDataBean{

        /**
         * Documented as an int but held as a string, so parse before doing arithmetic.
         */
        public String count;
        public String user_id;  //游记的作者id
    }
}
