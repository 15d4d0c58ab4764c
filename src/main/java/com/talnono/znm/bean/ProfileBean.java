/*
 * Pairs a profile attribute label and its value with a click listener, so a list row can show both
 * and react to taps.
 */
package com.talnono.znm.bean;

import android.view.View;

public class ProfileBean {

    /**
     * attributeName : 昵称
     * value : 示例昵称
     */

    public String attributeName;
    public String value;
    /**
     * The listener is stored as given and may be null.
     */
    public View.OnClickListener listener;

    public ProfileBean(String attributeName, String value, View.OnClickListener listener) {
        this.attributeName = attributeName;
        this.value = value;
        this.listener = listener;
    }
}
