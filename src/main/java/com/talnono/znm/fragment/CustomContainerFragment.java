package com.talnono.znm.fragment;

import android.support.v4.app.Fragment;

import com.talnono.znm.bean.HomeOrderAllBean;

import java.util.HashMap;
import java.util.Map;

/**
 * A parent fragment that holds the sample orders of the order guide, keyed by
 * "status-step-index" (for example "2-3-0"); the order page it hosts shows them while the guide
 * runs.
 */
public class CustomContainerFragment extends Fragment {
    /**
     * The map starts empty and is read and written directly by the pages it hosts. A missing key
     * gives null.
     */
    public Map<String, HomeOrderAllBean.HomeRouteOrderInfoBean> orderMap = new HashMap<>();
}
