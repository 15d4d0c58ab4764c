/*
 * Shares text plus a list of image paths by launching a fixed activity in the com.qzone package
 * with a multi-item send intent.
 */
package com.talnono.znm.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具类
 */
public class ShareHelper {

    public static void shareToWeibo(String content, List<String> photoList) {
    }

    public static void shareToFriendMoment(String content, List<String> photoList) {
    }

    /**
     * 调用QZone应用分享，传入文字和图片
     */
    public static void shareToQQZone(Activity activity, String content, ArrayList<String> photoList) {
        try {
            // qq空间
            Intent intent = new Intent();
            // The explicit component bypasses the system chooser; if that package is not
            // installed, startActivity throws ActivityNotFoundException, which the catch below
            // absorbs.
            ComponentName comp = new ComponentName("com.qzone"
                    , "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
            intent.setComponent(comp);
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("image/*");

            ArrayList<Uri> uriList = new ArrayList<Uri>();
            // Each path is passed to Uri.parse as is, so the receiving app gets whatever scheme
            // the caller supplied; a null list throws inside the try and is only printed.
            for (String imagePath : photoList) {
                uriList.add(Uri.parse(imagePath));
            }
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }
}
