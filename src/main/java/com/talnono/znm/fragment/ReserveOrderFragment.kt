package com.talnono.znm.fragment

/**
 * Bundle key for the index of the fragment.
 */
private const val ARG_PARAM_FRAGMENT_INDEX = "fragmentIndex"

/**
 * Bundle key for the order list passed in.
 */
private const val ARG_PARAM_ORDER_LIST = "orderListData"
