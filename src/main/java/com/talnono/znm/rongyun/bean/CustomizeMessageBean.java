/*
 * Response envelope for itinerary messages. Its data holds a message_type and a list of
 * MessageBean entries, and each entry may carry a RouteInfoBean. All three nested levels implement
 * Parcelable so the whole tree can be sent through a Parcel. Each writeToParcel writes its fields
 * in exactly the order the matching Parcel constructor reads them. The envelope itself writes only
 * data, so the fields inherited from BaseProtocolBean are not carried across.
 */
package com.talnono.znm.rongyun.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;

/**
 * 定制行程信息
 *
 */
public class CustomizeMessageBean extends BaseProtocolBean implements Parcelable {

    public CustomizeMessageInfoBean data;

    /**
     * This reads back what writeToParcel wrote with writeParcelable. That call stores the class
     * name and then the contents, so a null data comes back as null.
     */
    protected CustomizeMessageBean(Parcel in) {
        data = in.readParcelable(CustomizeMessageInfoBean.class.getClassLoader());
    }

    /**
     * Parcel readers use this CREATOR to rebuild the envelope, and newArray supplies typed arrays
     * of the requested size.
     */
    public static final Creator<CustomizeMessageBean> CREATOR = new Creator<CustomizeMessageBean>() {
        @Override
        public CustomizeMessageBean createFromParcel(Parcel in) {
            return new CustomizeMessageBean(in);
        }

        @Override
        public CustomizeMessageBean[] newArray(int size) {
            return new CustomizeMessageBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    public static class CustomizeMessageInfoBean extends BaseDataBean implements Parcelable {
        /**
         * This defaults to 1 until it is overwritten, for example by the Parcel constructor.
         */
        public int message_type = 1;
        public ArrayList<MessageBean> list;

        public CustomizeMessageInfoBean(Parcel in) {
            // The list is read first and then message_type, mirroring writeToParcel below. If
            // either side's order changes, the int would be read from list bytes. A null list
            // written by writeTypedList comes back as null here.
            list = in.createTypedArrayList(MessageBean.CREATOR);
            message_type = in.readInt();
        }

        public static final Creator<CustomizeMessageInfoBean> CREATOR = new Creator<CustomizeMessageInfoBean>() {
            @Override
            public CustomizeMessageInfoBean createFromParcel(Parcel in) {
                return new CustomizeMessageInfoBean(in);
            }

            @Override
            public CustomizeMessageInfoBean[] newArray(int size) {
                return new CustomizeMessageInfoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList writes each MessageBean through its own writeToParcel, which
            // createTypedArrayList then undoes with MessageBean.CREATOR.
            dest.writeTypedList(list);
            dest.writeInt(message_type);
        }
    }

    public static class MessageBean extends BaseDataBean implements Parcelable {
        /**
         * 邀请写游记
         */
        public static final int MESSAGE_TYPE_INVITE_COMMENT = 6;
        /**
         * Value 7 is the reservation attention type, next after the value 6 invite constant.
         */
        public static final int MESSAGE_TYPE_RESERVE_ATTENTION = 7;

        /**
         * Each constructor overwrites this, so the default of 1 is not kept by any of them.
         */
        public int message_type = 1;

        public String designer_id;
        public String service_type;

        public boolean selector;
        public String order_id;
        public String order_no;
        public String order_title;
        public String order_type;

        public String user_id;
        public String route_id;
        public String start_date;
        public String end_date;
        public String order_status;
        public String child_status;
        public String day_num;
        public String booking_feedback_url;
        public RouteInfoBean route;

        public String pricing_id;

        /**
         * Each short constructor fills only the fields its message kind uses. The rest stay null
         * or false and are still written to the parcel as such.
         */
        public MessageBean(int message_type, String designer_id, String order_id, String order_type) {
            this.message_type = message_type;
            this.designer_id = designer_id;
            this.order_id = order_id;
            this.order_type = order_type;
        }

        public MessageBean(int message_type, String designer_id, String service_type) {
            this.message_type = message_type;
            this.designer_id = designer_id;
            this.service_type = service_type;
        }

        public MessageBean(int message_type, String order_id) {
            this.message_type = message_type;
            this.order_id = order_id;
            // The feedback URL is derived from order_id here, so this message type carries a ready
            // link without the caller supplying it.
            this.booking_feedback_url = ServerConfig.getReserveTableUrl(order_id);
        }

        public MessageBean(int message_type, String designer_id, String service_type,
                           boolean selector, String order_id, String order_title, String order_type, String user_id,
                           String start_date, String end_date, String day_num, RouteInfoBean route) {
            this.message_type = message_type;
            this.designer_id = designer_id;
            this.service_type = service_type;
            this.selector = selector;
            this.order_id = order_id;
            this.order_title = order_title;
            this.order_type = order_type;
            this.user_id = user_id;
            this.start_date = start_date;
            this.end_date = end_date;
            this.day_num = day_num;
            this.route = route;
        }

        /**
         * This reads 17 values in the same order writeToParcel writes them: one int, two strings,
         * a byte for selector, twelve strings and then route. Any field added later must be placed
         * at the same position on both sides.
         */
        protected MessageBean(Parcel in) {
            message_type = in.readInt();
            designer_id = in.readString();
            service_type = in.readString();
            // selector travels as one byte, and any nonzero byte is read as true.
            selector = in.readByte() != 0;
            order_id = in.readString();
            order_no = in.readString();
            order_title = in.readString();
            order_type = in.readString();
            user_id = in.readString();
            route_id = in.readString();
            start_date = in.readString();
            end_date = in.readString();
            order_status = in.readString();
            child_status = in.readString();
            day_num = in.readString();
            booking_feedback_url = in.readString();
            route = in.readParcelable(RouteInfoBean.class.getClassLoader());
        }

        public static final Creator<MessageBean> CREATOR = new Creator<MessageBean>() {
            @Override
            public MessageBean createFromParcel(Parcel in) {
                return new MessageBean(in);
            }

            @Override
            public MessageBean[] newArray(int size) {
                return new MessageBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(message_type);
            dest.writeString(designer_id);
            dest.writeString(service_type);
            // true is written as 1 and false as 0, matching the != 0 test in the Parcel
            // constructor.
            dest.writeByte((byte) (selector ? 1 : 0));
            dest.writeString(order_id);
            dest.writeString(order_no);
            dest.writeString(order_title);
            dest.writeString(order_type);
            dest.writeString(user_id);
            dest.writeString(route_id);
            dest.writeString(start_date);
            dest.writeString(end_date);
            dest.writeString(order_status);
            dest.writeString(child_status);
            dest.writeString(day_num);
            dest.writeString(booking_feedback_url);
            // route is written last with writeParcelable, so a null route is restored as null by
            // readParcelable.
            dest.writeParcelable(route, flags);
        }
    }

    /**
     * 行程信息
     */
    public static class RouteInfoBean extends BaseDataBean implements Parcelable {

        public String route_hash;
        public String route_title;
        public String date_start;
        public String date_end;
        public String route_icon;

        public RouteInfoBean(String route_hash, String route_title, String date_start, String date_end, String route_icon) {
            this.route_hash = route_hash;
            this.route_title = route_title;
            this.date_start = date_start;
            this.date_end = date_end;
            this.route_icon = route_icon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Five strings are written in this order, and the Parcel constructor below reads them
            // back in the same sequence.
            dest.writeString(this.route_hash);
            dest.writeString(this.route_title);
            dest.writeString(this.date_start);
            dest.writeString(this.date_end);
            dest.writeString(this.route_icon);
        }

        protected RouteInfoBean(Parcel in) {
            this.route_hash = in.readString();
            this.route_title = in.readString();
            this.date_start = in.readString();
            this.date_end = in.readString();
            this.route_icon = in.readString();
        }

        /**
         * The readParcelable call in MessageBean's Parcel constructor rebuilds the route through
         * this CREATOR.
         */
        public static final Creator<RouteInfoBean> CREATOR = new Creator<RouteInfoBean>() {
            @Override
            public RouteInfoBean createFromParcel(Parcel source) {
                return new RouteInfoBean(source);
            }

            @Override
            public RouteInfoBean[] newArray(int size) {
                return new RouteInfoBean[size];
            }
        };
    }
}
