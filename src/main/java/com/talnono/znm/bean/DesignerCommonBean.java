/*
 * Gathers common designer fields (id, icons, name, title, grade and phone) into one Serializable
 * object that can be built from different sources. Constructors either take the values directly or
 * copy them from an order-detail designer or a home-order designer. Both copying constructors read
 * the same ten fields, and a null argument leaves every field null.
 */
package com.talnono.znm.bean;

import java.io.Serializable;

/**
 * 抽取的与设计师相关的通用实体对象
 * 主要有头像相关、级别相关、电话相关、名字相关
 */
public class DesignerCommonBean implements Serializable {

    /**
     * The class implements Serializable, so any field added later must also be serializable; all
     * current fields are strings.
     */
    public String designerId;
    public String designerIcon;
    public String designerName;
    public String designerProfession;
    public String designerLevelIcon;
    public String identityAuthIcon;
    public String talentAuthIcon;
    public String starAuthIcon;
    public String designerGrade;
    public String designerTel;

    public DesignerCommonBean(){
    }

    /**
     * Delegates to the full constructor with empty strings for grade and phone, so those two
     * fields are "" rather than null.
     */
    public DesignerCommonBean(String designerId, String designerIcon, String designerName, String designerProfession, String designerLevelIcon, String identityAuthIcon, String talentAuthIcon, String starAuthIcon) {
        this(designerId, designerIcon, designerName, designerProfession, designerLevelIcon, identityAuthIcon, talentAuthIcon, starAuthIcon, "", "");
    }

    /**
     * Assigns each argument directly, with no checking or trimming.
     */
    public DesignerCommonBean(String designerId, String designerIcon, String designerName, String designerProfession, String designerLevelIcon, String identityAuthIcon, String talentAuthIcon, String starAuthIcon, String designerGrade, String designerTel) {
        this.designerId = designerId;
        this.designerIcon = designerIcon;
        this.designerName = designerName;
        this.designerProfession = designerProfession;
        this.designerLevelIcon = designerLevelIcon;
        this.identityAuthIcon = identityAuthIcon;
        this.talentAuthIcon = talentAuthIcon;
        this.starAuthIcon = starAuthIcon;
        this.designerGrade = designerGrade;
        this.designerTel = designerTel;
    }

    /**
     * The copy renames fields: designer_title becomes the profession, grade_icon the level icon,
     * identity_auth the identity icon, certified_human the talent icon and star_designer the star
     * icon.
     */
    public DesignerCommonBean(OrderDetailBean.OrderDetailDataBean.DesignerBean designer){
        if (null != designer) {
            this.designerId = designer.designer_id;
            this.designerIcon = designer.designer_icon;
            this.designerName = designer.designer_name;
            this.designerProfession = designer.designer_title;
            this.designerLevelIcon = designer.grade_icon;
            this.identityAuthIcon = designer.identity_auth;
            this.talentAuthIcon = designer.certified_human;
            this.starAuthIcon = designer.star_designer;
            this.designerGrade = designer.designer_grade;
            this.designerTel = designer.designer_phone;
        }
    }

    /**
     * Uses the same mapping as the order-detail constructor, applied to the home-order designer,
     * so both copies must change together when fields change.
     */
    public DesignerCommonBean(HomeOrderAllBean.DesignerBean bean){
        if (null != bean) {
            this.designerId = bean.designer_id;
            this.designerIcon = bean.designer_icon;
            this.designerName = bean.designer_name;
            this.designerProfession = bean.designer_title;
            this.designerLevelIcon = bean.grade_icon;
            this.identityAuthIcon = bean.identity_auth;
            this.talentAuthIcon = bean.certified_human;
            this.starAuthIcon = bean.star_designer;
            this.designerGrade = bean.designer_grade;
            this.designerTel = bean.designer_phone;
        }
    }

}
