/*
 * Works out a customize type and an item customize type, stores both on a DestinationBean, and
 * reads them back when screens of the ordering flow call in. initCustomType picks the customize
 * type from which related object is present, checked in a fixed order, and sets isInvite. The
 * tracking methods only read the two stored values, log them in some cases and dispatch on the
 * calling Activity class. initCustomType should run before the tracking calls, because they read
 * what it stores.
 */
package com.talnono.znm.presenter;

import android.content.Context;

import com.talnono.znm.activity.ChoosePackageActivity;
import com.talnono.znm.activity.CustomizedCalendarActivity;
import com.talnono.znm.activity.SelectCustomizeTitleActivity;
import com.talnono.znm.activity.SubmitRequirementActivity;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;

public class OrderProcessTracker {

    /**
     * 设置客单首次进入时定制类型
     * @param destinationBean
     */
    public static void initCustomType(DestinationBean destinationBean) {
        // isInvite also acts as an already-initialised guard: once a branch below sets it true,
        // later calls leave the bean unchanged, while a bean left with isInvite false is
        // recomputed on every call.
        if(destinationBean == null || destinationBean.isInvite) {
            return;
        }

        // Priority order is routeInfoBean giving type 3, then summary giving 2, then designerBean
        // giving 1, and none of them giving 0; only the first non-null source counts.
        if(destinationBean.routeInfoBean != null) {
            destinationBean.setCustomizeType(3);
            int packageType = ConvertUtils.stringToInt(destinationBean.routeInfoBean.custom_route_type);
            int realEditState = destinationBean.getRouteCustomType(packageType);
            // The route type is treated as a bit set, and bit 2 or bit 4 marks an invite. Example:
            // "6" (binary 110) sets isInvite true, while "1" leaves it false.
            destinationBean.isInvite = ((packageType & 4) != 0) || ((packageType & 2) != 0);
            // realEditState values other than 1 or 2 leave the item type as it was.
            if(realEditState == 1) {
                destinationBean.setItemCustomizeType(1);
            } else if(realEditState == 2) {
                destinationBean.setItemCustomizeType(2);
            }
        } else if(destinationBean.summary != null) {
            destinationBean.setCustomizeType(2);
            destinationBean.isInvite = true;
            // A service_type of "1" or "2" maps straight to the item type; any other value,
            // including null, keeps the previous item type.
            if("1".equals(destinationBean.summary.service_type)) {
                destinationBean.setItemCustomizeType(1);
            } else if("2".equals(destinationBean.summary.service_type)) {
                destinationBean.setItemCustomizeType(2);
            }
        } else if(destinationBean.designerBean != null) {
            destinationBean.setCustomizeType(1);
            destinationBean.isInvite = true;
            if("1".equals(destinationBean.designerBean.service_type)) {
                destinationBean.setItemCustomizeType(1);
            } else if("2".equals(destinationBean.designerBean.service_type)) {
                destinationBean.setItemCustomizeType(2);
            }
        } else {
            destinationBean.setCustomizeType(0);
            destinationBean.isInvite = false;
            // With no source present, an existing item type of 2 is kept and anything else is
            // forced to 1.
            if(destinationBean.getItemCustomizeType() != 2) {
                destinationBean.setItemCustomizeType(1);
            }
        }
        LogUtil.i("customType==" + destinationBean.getCustomizeType() + " itemType=" + destinationBean.getItemCustomizeType());
    }


    public static void onTrackProcess(Context context, DestinationBean destinationBean) {
        if(destinationBean == null) {
            return;
        }
        int customType = destinationBean.getCustomizeType();
        int itemType = destinationBean.getItemCustomizeType();
        LogUtil.i("customType==" + customType + " itemType=" + itemType);
        // Dispatch goes by the concrete Activity class of context; any other context does nothing
        // beyond the log.
        if(context instanceof SubmitRequirementActivity) {
            onTrackDestination(context, customType, itemType);
        } else if(context instanceof CustomizedCalendarActivity) {
            onTrackDate(context, customType, itemType);
        } else if(context instanceof SelectCustomizeTitleActivity) {
            onTrackTheme(context, customType);
        } else if(context instanceof ChoosePackageActivity) {
            onTrackPackage(context, customType);
        }
    }


    /**
     * 进入填写出发目的地页面
     * @param customType
     * @param itemType
     */
    private static void onTrackDestination(Context context, int customType, int itemType) {
    }


    /**
     * 进入选择大体时间页面
     * @param customType
     * @param itemType
     */
    private static void onTrackDate(Context context, int customType, int itemType) {
    }


    /**
     * 进入填写主题页面
     */
    private static void onTrackTheme(Context context, int customType) {
    }


    /**
     * 进入选择定制套餐页面
     */
    private static void onTrackPackage(Context context, int customType) {
    }


    /**
     * Only reads and logs the stored types; a null bean is ignored.
     */
    public static void onTrackShowSubmitDialog(Context context, DestinationBean destinationBean) {
        if(destinationBean == null) {
            return;
        }
        int customType = destinationBean.getCustomizeType();
        int itemType = destinationBean.getItemCustomizeType();
        LogUtil.i("customType==" + customType + " itemType=" + itemType);
    }



    public static void onTrackSubmitOrder(Context context, DestinationBean destinationBean) {
        if(destinationBean == null) {
            return;
        }
        int customType = destinationBean.getCustomizeType();
        int itemType = destinationBean.getItemCustomizeType();
    }
}
