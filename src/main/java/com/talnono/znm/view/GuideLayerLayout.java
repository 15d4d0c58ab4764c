/*
 * Draws an overlay inside a host Activity's content frame (android.R.id.content) that holds guide
 * images or views over a tinted background. show() attaches the overlay to that frame, and the
 * remove methods detach it again. The content frame is stored in rootLayout, which show() or the
 * delayed show sets; setParams' tap handler, removeImageView and removeRedPoint use it, so one of
 * them must run first. The context must be an Activity, since the frame is reached by casting it.
 * isShown tracks attachment for imageViewIssShown, but the delayed show never sets it.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Description : 处理程序中提示遮罩布局
 */
public class GuideLayerLayout extends android.widget.FrameLayout{

    /**
     * The Activity's content FrameLayout, set lazily by show(); it stays null until then.
     */
    private FrameLayout rootLayout;
    private boolean isShown = false;

    public GuideLayerLayout(Context context) {
        super(context, null);
    }

    public GuideLayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GuideLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置遮罩层背景图
     * @param resId 提示图片
     */
    public void setParams(@DrawableRes int resId){
        setParams(resId,  new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置遮罩层背景图
     * @param resId 提示图片
     * @param params 布局参数
     */
    public void setParams(@DrawableRes int resId, android.widget.FrameLayout.LayoutParams params){
        // #CC000000 is black at alpha 204 of 255, about 80% opaque.
        setBackgroundColor(Color.parseColor("#CC000000"));
        ImageView guideImageView = new ImageView(getContext());
        guideImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        guideImageView.setImageResource(resId);
        guideImageView.setLayoutParams(params);
        addView(guideImageView);
        // A tap anywhere on the overlay detaches it from the content frame but leaves isShown as
        // it was.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rootLayout.removeView(GuideLayerLayout.this);
            }
        });
    }

    /**
     * 显示图片
     * */
    public void show(){
        if (rootLayout == null)
            rootLayout = (FrameLayout) ((Activity)getContext()).getWindow().findViewById(android.R.id.content);
        // Passing the current child count as the index appends the overlay last, so it draws above
        // every other content view.
        rootLayout.addView(this, rootLayout.getChildCount(), new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        isShown = true;
    }
    /***
     * 延迟显示指定的图片
     * @param handler Handler
     * @param milliseconds 延迟时长，毫秒
     *
     */
    public void show(Handler handler, long milliseconds){
        // The delayed show always looks the frame up again and inserts at index 1, directly above
        // the first child rather than on top, and it never sets isShown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() == null)
                    return;
                rootLayout = (FrameLayout) ((Activity) getContext()).getWindow().findViewById(android.R.id.content);
                rootLayout.addView(GuideLayerLayout.this, 1, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        },milliseconds);

    }

    /**
     * 添加一个view指导
     * */
    public void addGuideView(View view, android.widget.FrameLayout.LayoutParams params){
        // removeGuideLayout also detaches this overlay and the frame's other children past index
        // 0, so the new view is added to a detached layer until show() runs again.
        removeGuideLayout();
        addView(view, params);
    }
    /**
     * 添加一个view指导,是否存在设置透明阴影层
     * */
    public void addGuideView(View view, android.widget.FrameLayout.LayoutParams params, boolean isShadow){
        removeGuideLayout();
        addView(view, params);
        if (isShadow){
            // #b3000000 is about 70% opaque black; without isShadow the background stays as it
            // was.
            setBackgroundColor(Color.parseColor("#b3000000"));
        }
    }

    /**
     * 添加需要指导的图片提示
     * */
    public void addImageView(@DrawableRes int imageRes, android.widget.FrameLayout.LayoutParams params, final OnClickListener listener){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imageRes);
        imageView.setLayoutParams(params);
        addView(imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap clears every child, detaches the overlay, then calls the optional
                // listener.
                removeAllViews();
                removeImageView();
                if (listener != null){
                    listener.onClick(v);
                }
                isShown = false;
            }
        });
    }

    /**
     * 移除view
     * */
    public void removeGuideLayout(){
        // Walking down from the last index to 1 keeps the remaining indices valid while removing;
        // with 3 children it removes index 2, then 1, and only index 0 stays.
        removeAllViews();
        if (rootLayout != null){
            if (rootLayout.getChildCount() > 1){
                for (int i = rootLayout.getChildCount() - 1; i >= 1; i--){
                    View childAt = rootLayout.getChildAt(i);
                    if (childAt != null) {
                        rootLayout.removeView(childAt);
                    }
                }
            }
        }
        isShown = false;
    }

    /**
     * 移除image
     * */
    public void removeImageView(){
        // The overlay is detached only when the frame holds more than one child; otherwise nothing
        // happens and isShown keeps its value.
        if (rootLayout.getChildCount() > 1){
            rootLayout.removeView(GuideLayerLayout.this);
            isShown = false;
        }
    }

    /**
     * 添加小红点
     */
    public void addRedPoint(@DrawableRes int imageRes, android.widget.FrameLayout.LayoutParams params){
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imageRes);
        imageView.setLayoutParams(params);
        addView(imageView);
    }

    /**
     * 移除小红点
     */
    public void removeRedPoint(){
        // It detaches the whole overlay, not only the dot, and leaves isShown unchanged.
        if (rootLayout.getChildCount() > 1){
            rootLayout.removeView(GuideLayerLayout.this);
        }
    }

    /**
     * imageview是否已经显示
     * */
    public boolean imageViewIssShown(){
        return isShown;
    }
}
