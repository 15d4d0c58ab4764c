/*
 * Holds a review to submit or to keep as a local draft. It carries star and sub-scores as strings,
 * tags and images as comma-joined strings, the content and the order id, plus the list of original
 * images.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class CommentSubmitDataBean extends BaseDataBean {

    /**
     * Key string for saved comment info; the trailing underscore marks it as a prefix for a longer
     * key.
     */
    public static final String KEY_COMMENT_INFO = "commentInfo_";

    public String star_num; //星数
    public String efficiency_score;
    public String route_score;
    public String service_score;
    public String tags; //标签，用逗号分隔
    public String content; //点评内容
    public String images; //图片集合，用逗号分隔
    public String order_id; //订单号

    public ArrayList<String> originImages;//原始图片，用于保存本地草稿

    public CommentSubmitDataBean(){}

    /**
     * Draft form that fills only content and originImages, leaving scores, tags, images and
     * order_id null.
     */
    public CommentSubmitDataBean(String content, ArrayList<String> originImages) {
        this.content = content;
        this.originImages = originImages;
    }

    /**
     * Fills every field except images, which stays null until it is set separately.
     */
    public CommentSubmitDataBean(String star_num, String efficiency_score, String route_score, String service_score, String tags, String content, String order_id, ArrayList<String> originImages) {
        this.star_num = star_num;
        this.efficiency_score = efficiency_score;
        this.route_score = route_score;
        this.service_score = service_score;
        this.tags = tags;
        this.content = content;
        this.order_id = order_id;
        this.originImages = originImages;
    }
}
