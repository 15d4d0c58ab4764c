/*
 * Response whose data wraps a list of card types, each a value string paired with a category id.
 */
package com.talnono.znm.bean;

import java.util.ArrayList;

public class CardsTypeBean extends BaseProtocolBean{
    public CardTypeDataBean data;


    public static class CardTypeDataBean extends BaseDataBean {
       public ArrayList<CardType> cardType;


    }

    public static class CardType extends BaseDataBean {
        public String value;//值
        public String cate_id;//分类ID
    }

}
