/*
 * Highlights one area by cutting a transparent hole into the layout's own drawing, since the
 * DST_OUT paint erases wherever a shape is drawn. setHighLight stores the shape and bounds and
 * invalidates, and onDraw then erases a circle or a rounded rectangle. Children are drawn after
 * onDraw, so they are not cut.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 遮罩层 Layout，指定区域高亮显示
 */

public class MaskFrameLayout extends RelativeLayout {

  private Paint maskPaint;
  private int highLightLeft;
  private int highLightTop;
  private int highLightWidth;
  private int highLightHeight;
  private int highLightRadius;
  // 0 矩形，1 圆
  private int highLightShape;

  public MaskFrameLayout(@NonNull Context context) {
    this(context, null);
  }

  public MaskFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init(){
    maskPaint = new Paint();
    maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    maskPaint.setAntiAlias(true);
    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    // Draws into an offscreen layer so DST_OUT erases only this view's pixels.
    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if(highLightShape == 1) {
      // 如果要画圆的话，取宽高较小的值作为直径
      int r = Math.min(highLightWidth, highLightHeight);
      // Example: left 10, top 20, width 100, height 60 give centre (60, 50) and radius 30.
      canvas.drawCircle(highLightLeft + highLightWidth / 2, highLightTop + highLightHeight / 2, r / 2, maskPaint);
    } else {
      // 画圆角矩形
      RectF rectF = new RectF(highLightLeft, highLightTop, highLightLeft + highLightWidth, highLightTop + highLightHeight);
      canvas.drawRoundRect(rectF, highLightRadius, highLightRadius, maskPaint);
    }
    setLayerType(View.LAYER_TYPE_HARDWARE, null);
  }

  /**
   * Takes top before left, and uses shape 0, the rounded rectangle.
   */
  public void setHighLight(int top, int left, int width, int height, int radius){
    setHighLight(0, top, left, width, height, radius);
  }

  /**
   * Any shape other than 1 draws the rounded rectangle, and radius is used only for that shape.
   */
  public void setHighLight(int shape, int top, int left, int width, int height, int radius){
    highLightShape = shape;
    highLightTop = top;
    highLightLeft = left;
    highLightWidth = width;
    highLightHeight = height;
    highLightRadius = radius;
    invalidate();
  }
}
