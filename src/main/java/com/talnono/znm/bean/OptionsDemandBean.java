package com.talnono.znm.bean;

import java.util.List;

public class OptionsDemandBean extends BaseProtocolBean{

    /**
     data	OBJ	返回的数据
     custom_type	[OBJ]	定制类型
     value	Int	值
     name	STR	名称
     booking	[OBJ]	选图信息
     name	Str	名称
     budget_range	[OBJ]	定制预算
     value	Str	值
     name	Str	名称
     */
    public OptionsDemandInfoBean data;

    /**
     * Option lists for the demand form; none of these nested types extend BaseDataBean.
     */
    public static class OptionsDemandInfoBean{//发布需求类型，出行人，请求选图的类目选择等

        public List<CustomTypeBean> custom_type;//服务类型
        public List<BookingBean> booking;   // 请求选图类目选择
        public List<BudgetRangeBean> budget_range;
        public static class CustomTypeBean{
            /**
             * An int here, while BookingBean and BudgetRangeBean use string values.
             */
            public int value;//服务类型id
            public String name;//服务类型名称
        }
        public static class BookingBean{
            public String value;//请求选图类目id
            public String name;//请求选图PART中文
            /**
             * Not filled by the field table; it defaults to false and holds the user's checkbox
             * state.
             */
            public boolean selected;//是否勾选这个类目
        }
        public static class BudgetRangeBean{
            public String value;//预估花费id
            public String name;//预估花费中文
        }
    }
}
