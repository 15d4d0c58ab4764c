/*
 * Shows a sequence of overlay guide images on an Activity the first time it is opened, and records
 * in preferences that the guide has been shown. setGuideImageParams stores the target view id, the
 * image resources and per-image positions in static fields, holds the Activity weakly, and shows
 * image 0 on the FrameLayout that is the target view's parent. Clicking an overlay removes it.
 * Unless it was the last one, the static handler then shows the next overlay one second later.
 * Clicking the last one appends the Activity class name to a '|'-separated preference string, and
 * isGuided checks that string before anything is shown. A new setGuideImageParams call replaces
 * the parameters of any sequence already running.
 */
package com.talnono.znm.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;

/**
 * 用来判断指定Activity界面是否是首次打开，如果是首次打开，则显示指定图片在顶层
 * 首次打开标识会通过PreferencesUtils保存
 *
 */
public class GuideLayerUtil extends PreferencesUtils {

    /**
     * Preference key whose value is a '|'-joined list of Activity class names that have finished
     * their guide.
     */
    private static final String KEY_GUIDE_ACTIVITY = "GuidedActivities";

    private static final int UPDATE_HELP_LAYER = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, and
     * handleMessage runs there.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPDATE_HELP_LAYER) {
                // The overlay is shown only if the Activity has not been collected. It uses the
                // static resIndex and the indexImage left by the previous addGuridImage call.
                Activity activity = mContextRef == null ? null : mContextRef.get();
                if (activity != null) {
                    addGuridImage(activity, resIndex, indexImage);
                }
            }
            super.handleMessage(msg);
        }
    };

    private static int[] guideImages;
    private static int resIndex;
    private static Activity mContext;
    private static WeakReference<Activity> mContextRef;
    /**
     * Index of the next image to show. addGuridImage sets it to the image it adds plus one.
     */
    private static int indexImage;
    /**
     * One row per guide image. If the first two entries are both 0, the help layout is used and
     * entry 2 is the page total; otherwise the four entries are the image's left, top, right and
     * bottom padding.
     */
    private static int[][] position;

    /**
     * 在指定视图的父FrameLayout上显示第imageIndex张指示图
     */
    public static void addGuridImage(final Activity context, int resIndex, int imageIndex) {

        // 通过DecorView查找指定id的视图
        View container = context.getWindow().getDecorView().findViewById(resIndex);
        // If the id is not found, nothing is added and indexImage is not advanced.
        if (container == null) {
            return;
        }

        // Once the Activity's class name is recorded, every call returns here, so the guide never
        // shows again.
        if (isGuided(context, context.getClass().getName())) {
            return;
        }
        final ViewParent root = container.getParent();

        // The overlay is added as a sibling of the target view, so the view must sit directly
        // inside a FrameLayout; otherwise nothing is shown.
        if (root != null && root instanceof FrameLayout) {

            indexImage = imageIndex;
            final FrameLayout rootFl = (FrameLayout) root;

            ImageView background = new ImageView(context);
            final FrameLayout cont = new FrameLayout(context);

            /*---图片宽度填满Parent，高度自适应-----------*/
            FrameLayout.LayoutParams paramsF = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);

            if (position[imageIndex][0] == 0 && position[imageIndex][1] == 0) {
                //使用帮助布局代替指示图
                final View helpLayout = context.getLayoutInflater().inflate(R.layout.activity_route_detail_help, null);
                TextView tv = (TextView) helpLayout.findViewById(R.id.totalPageTv);
                // The total page count comes from position[imageIndex][2], shown as for example
                // "/3".
                tv.setText("/" + position[imageIndex][2]);
                ZnmApplication.setTypeface((TextView) helpLayout.findViewById(R.id.curPageTv));
                ZnmApplication.setTypeface((TextView) helpLayout.findViewById(R.id.totalPageTv));
                rootFl.addView(helpLayout);

                helpLayout.setOnTouchListener(null);

                helpLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        rootFl.removeView(helpLayout);

                        // imageIndex is this overlay's own index, captured when it was added, not
                        // the shared indexImage.
                        if (imageIndex != guideImages.length - 1) {
                            // The thread only queues the message. Display happens on the handler's
                            // Looper after 1000 ms.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = UPDATE_HELP_LAYER;
                                    handler.sendMessageDelayed(msg, 1000);
                                }
                            }).start();

                        } else {
                            // Only a click on the last overlay marks the Activity as guided. An
                            // Activity closed earlier shows the guide again next time.
                            setIsGuided(context.getApplicationContext(), context.getClass().getName());
                        }

                    }
                });

            } else {

                background.setLayoutParams(paramsF);
                background.setImageResource(guideImages[imageIndex]);
                background.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // Padding places the image inside the full-width frame, and CENTER_INSIDE scales
                // it to fit the space left.
                background.setPadding(position[imageIndex][0], position[imageIndex][1], position[imageIndex][2], position[imageIndex][3]);
                // ARGB 0x66000000 is translucent black, dimming the screen behind the image.
                cont.setBackgroundColor(0x66000000);
                cont.addView(background);
                rootFl.addView(cont);

                cont.setOnTouchListener(null);

                cont.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        rootFl.removeView(cont);

                        if (imageIndex != guideImages.length - 1) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    msg.what = UPDATE_HELP_LAYER;
                                    handler.sendMessageDelayed(msg, 1000);
                                }
                            }).start();

                        } else {
                            setIsGuided(context.getApplicationContext(), context.getClass().getName());
                        }

                    }
                });
            }
            // With three images, showing 0 leaves indexImage at 1. The click then makes the
            // handler show 1 (indexImage 2), then 2, and clicking image 2 records the Activity as
            // guided.
            indexImage++;
        }

    }


    /**
     * With inJustDecodeBounds set, decodeResource reads only the header and fills outWidth and
     * outHeight without allocating pixels. The returned options carry the size.
     */
    public static BitmapFactory.Options getImageSize(Context context, int resIndex) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resIndex, opt);
        return opt;
    }


    /**
     * 判断指定Activity是否已经打开过
     */

    public static boolean isGuided(Context context, String activityName) {
        // The context is only null-checked; the list is read through the inherited getString.
        // Matching is case-insensitive against each '|'-separated name.
        if (context != null && activityName != null && !activityName.equalsIgnoreCase("")) {
            String guidedTime = getString(KEY_GUIDE_ACTIVITY);
            String[] activities = guidedTime.split("\\|");
            for (String activity : activities) {
                if (activityName.equalsIgnoreCase(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据方法设置要显示指示图的资源ID，资源ID数组，和每个资源ID对应的尺寸
     */
    public static void setGuideImageParams(Activity context, int resIndex,
                                           int[] guideImages, int[][] position) {

        // Parameters are kept statically so the handler can continue the sequence; the Activity
        // is held only weakly so it can be collected once finished.
        GuideLayerUtil.resIndex = resIndex;
        // Precondition: position needs at least as many rows as guideImages, since each shown
        // index reads its row.
        GuideLayerUtil.guideImages = guideImages;
        GuideLayerUtil.position = position;
        mContextRef = new WeakReference<Activity>(context);

        addGuridImage(context, resIndex, 0);
    }


    /**
     * 设置指定Activity已经打开过的标志
     */
    public static void setIsGuided(Context context, String activityName) {
        if (context != null && activityName != null && !activityName.equalsIgnoreCase("")) {
            String guidedTime = getString(KEY_GUIDE_ACTIVITY);
            StringBuilder guidTime = new StringBuilder(guidedTime);
            // Names are appended without a duplicate check, and isGuided only needs one match.
            guidTime.append("|");
            guidTime.append(activityName);
            putString(KEY_GUIDE_ACTIVITY, guidTime.toString());
        }
    }
}
