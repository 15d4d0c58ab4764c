/*
 * Builds the list of display names from the card-type beans and passes it to the parent dialog's
 * constructor. Each row's index matches the bean's index in the given list.
 */
package com.talnono.znm.view;

import android.content.Context;

import com.talnono.znm.bean.CardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择证件类型：以 {@link CommonChooseDialog} 列出各证件名称，点选后回调其下标。
 */
public class PassengerCardDialog extends CommonChooseDialog {

    public PassengerCardDialog(Context context, List<CardBean.CardItemBean> cardTypes) {
        super(context, names(cardTypes));
    }

    /**
     * Static because it runs before super is called. A null list gives no rows. A null bean or
     * null value still gives an empty-string row, so indexes stay aligned.
     */
    private static List<String> names(List<CardBean.CardItemBean> cardTypes) {
        List<String> names = new ArrayList<>();
        if (cardTypes != null) {
            for (CardBean.CardItemBean card : cardTypes) {
                names.add(card == null || card.value == null ? "" : card.value);
            }
        }
        return names;
    }
}
