/*
 * Carries a designer's experience record in one ExperienceItemBean: the current experience value,
 * the range bounds, the designer type and its name, and a list of ItemBean entries, each with its
 * type, value, description, linked order and time.
 */
package com.talnono.designer_app.designer_bean;

import com.talnono.znm.bean.BaseContentBean;
import com.talnono.znm.bean.BaseDataBean;
import com.talnono.znm.bean.BaseProtocolBean;

import java.util.List;

/**
 * 设计师经历
 */

public class DesignerExperienceBean extends BaseProtocolBean {

    public ExperienceItemBean data;


    /**
     * ItemBean extends BaseContentBean, unlike ExperienceItemBean, which extends BaseDataBean.
     */
    public static class ItemBean extends BaseContentBean {
        public String experience_id;
        public String user_id;
        public String experience;
        public String expe_type;
        public String value;
        public String desc;
        public String order_id;
        public String create_time;
    }

    public static class ExperienceItemBean extends BaseDataBean {

        /**
         * The current value and both range bounds are strings, so compare them only after parsing
         * them as numbers.
         */
        public String experience_current;
        public String experience_range_max;
        public String experience_range_min;

        public String designer_type;
        public String designer_type_name;

        public List<ItemBean> list;

    }
}
