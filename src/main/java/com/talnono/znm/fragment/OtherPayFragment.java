/*
 * Stores the card type given to newInstance as the cardType argument; its layout id is 0, and its
 * view and data setup methods are empty.
 */
package com.talnono.znm.fragment;

import android.os.Bundle;

public class OtherPayFragment extends BaseProgressFragment {

    public static OtherPayFragment newInstance(int cardType){
        OtherPayFragment fragment = new OtherPayFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("cardType", cardType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
