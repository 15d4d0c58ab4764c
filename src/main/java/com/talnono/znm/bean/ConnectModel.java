/*
 * Serializable data holders for a payload: three order lists of the same Order type and one push
 * message with nested options and aps parts. Fields are public and are set and read directly; the
 * only logic is in toString.
 */
package com.talnono.znm.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConnectModel implements Serializable {

    public ArrayList<Order> order_check;
    public ArrayList<Order> order_check_demand;
    public ArrayList<Order> order_check_designer;

    public PushModel push_msg;

    public static class Order implements Serializable{

        public String order_id;
        public String order_hash;
        public String order_status;

        @Override
        public String toString() {
            return "Order{" +
                    "order_id='" + order_id + '\'' +
                    ", order_hash='" + order_hash + '\'' +
                    ", order_status='" + order_status + '\'' +
                    '}';
        }
    }


    public static class PushModel implements Serializable{

        public String title;
        public String content;
        public OptionsModel options;
        public ApsModel aps;


        public static class OptionsModel implements Serializable{

            public String msg_url;
            public String msg_type;
            public String data_type;
            public String data_id;

        }

        public static class ApsModel implements Serializable{
            public String alert;
            /**
             * A primitive int, so it reads 0, never null, when it is not set.
             */
            public int badge;
            public String sound;
        }

        @Override
        public String toString() {
            // Reads the options fields directly, so options must be set; a null title or content
            // prints as "null".
            return "title="+title+" content="+content+" data_id="+options.data_id+" data_type="+options.data_type+" msg_type="+options.msg_type+" msg_url="+options.msg_url;
        }
    }
}
