/*
 * Draws a route-download indicator whose look follows the state and percent held in a
 * RouteDownloadStateBean. Most states show a centred icon, while the downloading state draws a
 * ring with a progress arc. The constructor reads colours, widths, max, text and an initial image
 * from styled attributes, onMeasure sizes the view from the image and text bounds, and onDraw
 * reads mBean each time it runs. Callers swap the bean through setDownLoadBean; that method and
 * the colour, image and progress setters post a redraw, so they may be called off the UI thread.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.talnono.app.R;
import com.talnono.znm.download.RouteDownloadStateBean;

public class RouteDownLoadView extends View {

    /**
     * State codes matched against mBean.DownLoadState in onDraw; DOWN_LOAD_CANCEL has no case
     * there, so a cancelled state, like any unlisted value, draws nothing.
     */
    private final int DOWN_LOAD_NOT_WORK = -1;
    private final int DOWN_LOAD_START = 1;
    private final int DOWN_LOAD_ING = 2;
    private final int DOWN_LOAD_FINISH = 3;
    private final int DOWN_LOAD_ERROR = 4;
    private final int DOWN_LOAD_CANCEL = 5;
    private final int DOWN_LOAD_REFRESH = 6;


    // 中间的图片
    private Bitmap mImage;

    private int mImageScale;
    private static final int IMAGE_SCALE_FITXY = 0;
    private static final int IMAGE_SCALE_CENTER = 1;

    private int mRoundColor;
    private int mRoundProgressColor;
    private int mRoundWidht;
    private int mRoundProgressWidht;
    private int mRoundTextSize;
    private int mRoundTextColor;

    /**
     * Progress in the range up to mProgressMax; onDraw overwrites it with the bean's Percent
     * clamped to that max.
     */
    private int mProgress;
    private int mProgressMax = 100;

    private String mRoundText;
    private int mWidth;
    private int mHeight;

    private Paint mPaint;

    private Rect mTextBound;

    private Rect rect;

    public RouteDownloadStateBean mBean;

    public RouteDownLoadView(Context context) {
        this(context, null);
    }

    public RouteDownLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RouteDownLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBean = new RouteDownloadStateBean();
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RouteDownLoadView, defStyle, 0);

        // getIndexCount counts only attributes actually given, so a missing attribute keeps the
        // field's initial value (0, null, or 100 for mProgressMax) rather than the fallback passed
        // to getColor or getInt.
        int n = a.getIndexCount();

        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case R.styleable.RouteDownLoadView_rdlv_a_round_color:
                    mRoundColor = a.getColor(attr, Color.BLACK); //默认黑色
                    break;
                case R.styleable.RouteDownLoadView_rdlv_b_progress:
                    mProgress = a.getInt(attr, 0);
                    break;
                case R.styleable.RouteDownLoadView_rdlv_c_round_progress_color:
                    mRoundProgressColor = a.getColor(attr, Color.RED);
                    break;
                case R.styleable.RouteDownLoadView_rdlv_d_max:
                    mProgressMax = a.getInt(attr, 100);
                    break;
                case R.styleable.RouteDownLoadView_rdlv_e_round_progress_width:
                    mRoundProgressWidht = a.getInt(attr, 5);
                    break;
                case R.styleable.RouteDownLoadView_rdlv_f_round_text:
                    mRoundText = a.getString(attr);
                    break;
                case R.styleable.RouteDownLoadView_rdlv_g_round_text_color:
                    mRoundTextColor = a.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.RouteDownLoadView_rdlv_h_round_text_size:
                    mRoundTextSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.RouteDownLoadView_rdlv_i_round_width:
                    mRoundWidht = a.getInt(attr, 5);
                    break;
                case R.styleable.RouteDownLoadView_rdlv_j_image:
                    mImage = BitmapFactory.decodeResource(getResources(), a.getResourceId(attr, 0));
                    break;
                case R.styleable.RouteDownLoadView_rdlv_k_image_scale:
                    mImageScale = a.getInt(attr, 0);
                    break;
                default:
                    break;
            }
        }
        a.recycle();
        // These objects are created once here and reused on each draw rather than allocated inside
        // onDraw.
        rect = new Rect();
        mPaint = new Paint();
        mTextBound = new Rect();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Despite the names, width holds the measure mode and heightSize the size; both are reused
        // for the height spec below.
        int width = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(widthMeasureSpec);
        if (width == MeasureSpec.EXACTLY) {
            mWidth = heightSize;
        } else {
            // 由图片决定的宽
            int desireByImg = getPaddingLeft() + getPaddingRight() + (mImage == null ? 0 : mImage.getWidth());

            // 由字体决定的宽
            int desireByTitle = getPaddingLeft() + getPaddingRight() + mTextBound.width();

            int desire = 0;
            // Example: an image 48 px wide with 8 px padding on each side and a zero text width
            // gives desire 64, and a parent limit of 200 leaves mWidth at 64.
            if (width == MeasureSpec.AT_MOST) // wrap_content
            {
                desire = Math.max(desireByImg, desireByTitle);
                mWidth = Math.min(desire, heightSize);
            } else {
                // Under UNSPECIFIED, the larger of the image and text widths is used.
                mWidth = Math.max(desireByImg, desireByTitle);
            }

        }


        width = MeasureSpec.getMode(heightMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (width == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            // Height stacks the image above the text, so it adds the image height and the
            // text-bound height to the vertical padding.
            int desire = getPaddingTop() + getPaddingBottom() + (mImage == null ? 0 : mImage.getHeight())
                    + mTextBound.height();
            if (width == MeasureSpec.AT_MOST) {
                mHeight = Math.min(desire, heightSize);
            } else
                mHeight = desire;
        }

        // mWidth and mHeight are also kept for centring the icon in onDraw and setDrawImage.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        /** 设置居中 */
        if (mImage != null) {
            // Example: mWidth 100 and an image 48 wide give left 26 and right 74, so the bitmap is
            // centred at its own size.
            rect.left = (mWidth - mImage.getWidth()) / 2;
            rect.right = (mWidth + mImage.getWidth()) / 2;
            rect.top = (mHeight - mImage.getHeight()) / 2;
            rect.bottom = (mHeight + mImage.getHeight()) / 2;
        }

        // Percent is clamped to the max; with a max of 0 or below, mProgress never exceeds 0, so
        // the arc and its division by mProgressMax are skipped.
        mProgress = Math.min(mBean.Percent, mProgressMax);

        switch (mBean.DownLoadState) {
            case DOWN_LOAD_NOT_WORK:
                setDrawImage(R.drawable.download_route_icon);
                // rect matches the bitmap's size, so drawBitmap draws it unscaled at the centre.
                canvas.drawBitmap(mImage, null, rect, mPaint);
                break;
            case DOWN_LOAD_START:
                setDrawImage(R.drawable.download_route_icon);
                canvas.drawBitmap(mImage, null, rect, mPaint);
                break;
            case DOWN_LOAD_ING:
                // Example: width 100 and ring width 5 give centre 50 and radius 20, a ring
                // spanning half the width; the y centre reuses the x value, so it sits at the
                // view's centre only when the view is as tall as it is wide.
                int centre = getWidth() / 2; // 获取圆心的x坐标
                int radius = (centre / 2 - mRoundWidht); // 圆环的半径
                mPaint.setColor(mRoundColor); // 设置圆环的颜色
                mPaint.setStrokeWidth(mRoundWidht); // 设置圆环的宽度
                mPaint.setStyle(Paint.Style.STROKE); // 设置空心
                mPaint.setAntiAlias(true); // 消除锯齿
                canvas.drawCircle(centre, centre, radius, mPaint); // 画出圆环

                // 圆弧，用于显示进度
                /** 画圆弧 ，画圆环的进度 */
                // 设置进度是实心还是空心
                mPaint.setStrokeWidth(mRoundProgressWidht); // 设置圆环的宽度
                mPaint.setColor(mRoundProgressColor); // 设置进度的颜色
                RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

                mPaint.setStyle(Paint.Style.STROKE); // 根据进度画圆弧
                if (mProgress > 0) {
                    // The sweep starts at the top (-90 degrees) and uses integer maths: progress
                    // 25 of 100 sweeps 90 degrees, 33 of 100 sweeps 118.
                    canvas.drawArc(oval, -90, 360 * mProgress / mProgressMax, false, mPaint);
                }
                break;
            case DOWN_LOAD_FINISH:
                setDrawImage(R.drawable.route_download_complete_icon);
                canvas.drawBitmap(mImage, null, rect, mPaint);
                break;
            case DOWN_LOAD_ERROR:
                setDrawImage(R.drawable.download_route_icon);
                canvas.drawBitmap(mImage, null, rect, mPaint);
                break;
            case DOWN_LOAD_REFRESH:
                setDrawImage(R.drawable.redownload_route_icon);
                canvas.drawBitmap(mImage, null, rect, mPaint);
                break;

        }

    }

    /**
     * This replaces the bean the view reads during onDraw and asks for a redraw, so the new state
     * is shown.
     */
    public void setDownLoadBean(RouteDownloadStateBean bean) {
        this.mBean = bean;
        postInvalidate();
    }

    /**
     * Sets the bitmap of the state being drawn and centres it, without asking for another draw.
     */
    private void setDrawImage(int imagRes) {
        // Centring uses the size from the last onMeasure; the bitmap is decoded on every call,
        // which happens on each draw of an icon state.
        this.mImage = BitmapFactory.decodeResource(getResources(), imagRes);
        rect.left = (mWidth - mImage.getWidth()) / 2;
        rect.right = (mWidth + mImage.getWidth()) / 2;
        rect.top = (mHeight - mImage.getHeight()) / 2;
        rect.bottom = (mHeight + mImage.getHeight()) / 2;
    }

    /**
     * 设置最大进度
     *
     * @param max
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            // A negative max is only logged and is still stored; onDraw then never draws an arc.
            Log.i("out", "最大值不能小于0");
        }
        mProgressMax = max;
    }

    /**
     * 获取最大进度.需要同步
     *
     * @return
     */
    public synchronized int getMax() {
        return mProgressMax;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress
     */
    public synchronized void setProgress(int progress) {
        if (progress >= mProgressMax) {
            progress = mProgressMax;
        }
        // onDraw recomputes mProgress from mBean.Percent, so this value holds only until the next
        // draw.
        mProgress = progress;
        postInvalidate();
    }

    /**
     * 获取进度.需要同步
     *
     * @return
     */
    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * 设置背景颜色
     *
     * @param roundColor
     */
    public void setRoundColor(int roundColor) {
        this.mRoundColor = roundColor;
        postInvalidate();
    }

    /**
     * 设置进度颜色
     *
     * @param roundProgressColor
     */
    public void setProgressColor(int roundProgressColor) {
        this.mRoundProgressColor = roundProgressColor;
        postInvalidate();
    }

    /**
     * 设置图片icon
     *
     * @param imagRes R.drawable.xxx
     */
    public void setmImage(int imagRes) {
        // The bitmap is decoded again on every call.
        this.mImage = BitmapFactory.decodeResource(getResources(), imagRes);
        postInvalidate();
    }

    /**
     * 设置各颜色及其资源
     *
     * @param imagRes
     * @param roundColor
     * @param roundProgressColor
     */
    public void setParams(int imagRes, int roundColor, int roundProgressColor) {
        // Zero means keep the current value for each argument, so a colour of 0, which is fully
        // transparent, cannot be set through this method.
        if (imagRes != 0) {
            this.mImage = BitmapFactory.decodeResource(getResources(), imagRes);
        }
        if (roundColor != 0) {
            mRoundColor = roundColor;
        }
        if (roundProgressColor != 0) {
            mRoundProgressColor = roundProgressColor;
        }
        postInvalidate();
    }
}
