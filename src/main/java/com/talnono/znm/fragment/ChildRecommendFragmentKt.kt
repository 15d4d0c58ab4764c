/*
 * Constants for the recommend fragment: an image size factor and the fling velocity limits for its
 * two pagers.
 */
@file:JvmName("ChildRecommendFragmentKt")

package com.talnono.znm.fragment

private const val ARG_PARAM_PLACE_ID = "placeId"
private const val ARG_PARAM_COUNTRY_ID = "countryId"
private const val ARG_PARAM_COUNTRY_NAME = "countryName"
private const val ARG_PARAM_RECOMMEND_INFO = "recommendInfo"
private const val ARG_PARAM2 = "param2"

/**
 * A width multiplied by this gives a height four thirds as large. For example, 432 becomes 576.
 */
const val H_W = 4f/3

const val VELOCITY_LIMIT_10000 = 10000

const val VELOCITY_LIMIT_5000 = 5000
