/*
 * Pairs a title with a price, both text, filled by its only constructor.
 */
package com.talnono.znm.bean;

public class DiscountPriceBean {
    public String title;
    public String price;

    public DiscountPriceBean(String title, String price) {
        this.title = title;
        this.price = price;
    }
}
