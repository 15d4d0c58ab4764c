/*
 * Builds GradientDrawable shapes and StateListDrawable selectors in code and sets them on views.
 * Each getDrawable overload creates one shape; the setShapeBg overloads wrap them and pass the
 * result to setBackground, which ignores a null view. The selector overloads build a normal shape
 * and a stated shape, let setSelector fill in shape, colours and stroke, and register the stated
 * drawable before the empty state set. Arrays are read by fixed index, so colour and drawable
 * arrays need at least two entries when given.
 */
package com.talnono.znm.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

/**
 * 用代码生成的背景：纯色/渐变的圆角形状，以及按状态切换的背景。
 * shape 取 {@link GradientDrawable} 的 RECTANGLE(0)、OVAL(1) 等；radius 为像素；
 * radii 为 8 个值（左上、右上、右下、左下各两个）。
 * 状态背景的两个取值依次为：普通状态、给定状态（如 android.R.attr.state_selected）。
 */
public class ViewBgUtils {

    private ViewBgUtils() {
    }

    // ---------------------------------------------------------------- 形状

    public static Drawable getDrawable(int shape, int color, int radius) {
        // A fresh drawable is made on each call, so two views styled by separate calls do not
        // share state.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable getDrawable(int shape, int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    public static Drawable getDrawable(int shape, int fillColor, int strokeColor, int strokeWidth, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable getDrawable(int shape, GradientDrawable.Orientation orientation, int[] colors, int radius) {
        // The constructor takes the orientation and colours, so the fill is the gradient rather
        // than a single colour.
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(shape);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static Drawable getDrawable(int shape, GradientDrawable.Orientation orientation, int[] colors, float[] radii) {
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setShape(shape);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    public static void setShapeBg(View view, int shape, int color, int radius) {
        setBackground(view, getDrawable(shape, color, radius));
    }

    public static void setShapeBg(View view, int shape, int color, float[] radii) {
        setBackground(view, getDrawable(shape, color, radii));
    }

    /** 每个角单独给出半径：左上、右上、右下、左下各两个值 */
    public static void setShapeBg(View view, int shape, int color, float topLeftX, float topLeftY,
                                  float topRightX, float topRightY, float bottomRightX, float bottomRightY,
                                  float bottomLeftX, float bottomLeftY) {
        // Packs the eight values in the order setCornerRadii expects: an x and a y radius for each
        // corner, clockwise from top left.
        setShapeBg(view, shape, color, new float[]{topLeftX, topLeftY, topRightX, topRightY,
                bottomRightX, bottomRightY, bottomLeftX, bottomLeftY});
    }

    public static void setShapeBg(View view, int shape, int fillColor, int strokeColor, int strokeWidth, int radius) {
        setBackground(view, getDrawable(shape, fillColor, strokeColor, strokeWidth, radius));
    }

    public static void setShapeBg(View view, int shape, GradientDrawable.Orientation orientation, int[] colors, int radius) {
        setBackground(view, getDrawable(shape, orientation, colors, radius));
    }

    public static void setShapeBg(View view, int shape, GradientDrawable.Orientation orientation, int[] colors, float[] radii) {
        setBackground(view, getDrawable(shape, orientation, colors, radii));
    }

    // ---------------------------------------------------------------- 状态背景

    /** 两张图片按状态切换：drawableIds[0] 普通，drawableIds[1] 给定状态 */
    public static Drawable getSelectorBg(Context context, int state, int[] drawableIds) {
        StateListDrawable drawable = new StateListDrawable();
        // The specific state goes in first. A StateListDrawable uses the first matching entry, and
        // the empty set matches every state, so adding it first would hide the stated image.
        drawable.addState(new int[]{state}, ContextCompat.getDrawable(context, drawableIds[1]));
        drawable.addState(new int[]{}, ContextCompat.getDrawable(context, drawableIds[0]));
        return drawable;
    }

    /**
     * 两张图片按状态切换。CheckBox/RadioButton 设为其按钮图，ImageView 设为其图片，其余设为背景。
     */
    public static void setSelectorBg(Context context, View view, int state, int[] drawableIds) {
        Drawable drawable = getSelectorBg(context, state, drawableIds);
        // The selector replaces the button drawable of a CheckBox or RadioButton and leaves its
        // background as it was.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonDrawable(drawable);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            setBackground(view, drawable);
        }
    }

    public static void setSelectorBg(View view, int state, int shape, int[] bgColors, int radius) {
        // No stroke colours are passed, so setSelector draws no border. bgColors[0] fills the
        // normal state and bgColors[1] the stated one.
        setSelectorBg(view, state, shape, bgColors, null, 0, radius);
    }

    public static void setSelectorBg(View view, int state, int shape, int[] bgColors, int[] strokeColors) {
        setSelectorBg(view, state, shape, bgColors, strokeColors, 0, 0);
    }

    public static void setSelectorBg(View view, int state, int shape, int[] bgColors, int[] strokeColors,
                                     int strokeWidth, int radius) {
        GradientDrawable normal = new GradientDrawable();
        GradientDrawable stated = new GradientDrawable();
        // Corners are set here, so setSelector only has to handle shape, colours and stroke.
        normal.setCornerRadius(radius);
        stated.setCornerRadius(radius);
        setSelector(view, state, shape, bgColors, strokeColors, strokeWidth, normal, stated);
    }

    public static void setSelectorBg(View view, int state, int shape, int[] bgColors, int[] strokeColors,
                                     int strokeWidth, float[] radii) {
        GradientDrawable normal = new GradientDrawable();
        GradientDrawable stated = new GradientDrawable();
        // With null radii, both shapes keep their default square corners.
        if (radii != null) {
            normal.setCornerRadii(radii);
            stated.setCornerRadii(radii);
        }
        setSelector(view, state, shape, bgColors, strokeColors, strokeWidth, normal, stated);
    }

    /** 每个角单独给出半径：左上、右上、右下、左下各两个值 */
    public static void setSelectorBg(View view, int state, int shape, int[] bgColors, int[] strokeColors,
                                     int strokeWidth, float topLeftX, float topLeftY, float topRightX,
                                     float topRightY, float bottomRightX, float bottomRightY,
                                     float bottomLeftX, float bottomLeftY) {
        setSelectorBg(view, state, shape, bgColors, strokeColors, strokeWidth, new float[]{topLeftX, topLeftY,
                topRightX, topRightY, bottomRightX, bottomRightY, bottomLeftX, bottomLeftY});
    }

    /**
     * 单选按钮一类的圆点：colors[0] 为给定状态（如选中）的填充色，colors[1] 为普通状态的填充色，
     * 普通状态另有 strokeColor 的描边。
     */
    public static void setSelectorBg(View view, int shape, int state, int[] colors, int strokeColor,
                                     int strokeWidth, int radius) {
        // Parameter order differs here: shape comes before state, the reverse of the other
        // selector overloads. colors[0] is the stated fill, whereas in bgColors index 0 is the
        // normal fill.
        GradientDrawable stated = new GradientDrawable();
        stated.setShape(shape);
        stated.setCornerRadius(radius);
        stated.setColor(colors[0]);
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(shape);
        normal.setCornerRadius(radius);
        normal.setColor(colors[1]);
        // Only the normal shape gets a border, so the stated dot is drawn solid.
        normal.setStroke(strokeWidth, strokeColor);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{state}, stated);
        drawable.addState(new int[]{}, normal);
        // There is no ImageView branch here, so an ImageView gets this drawable as its background,
        // not as its image.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setButtonDrawable(drawable);
        } else {
            setBackground(view, drawable);
        }
    }

    private static void setSelector(View view, int state, int shape, int[] bgColors, int[] strokeColors,
                                    int strokeWidth, GradientDrawable normal, GradientDrawable stated) {
        normal.setShape(shape);
        stated.setShape(shape);
        // With null bgColors, neither shape gets a fill colour set.
        if (bgColors != null) {
            normal.setColor(bgColors[0]);
            stated.setColor(bgColors[1]);
        }
        // A border needs both colours and a positive width. If either is missing, neither shape
        // gets a stroke.
        if (strokeColors != null && strokeWidth > 0) {
            normal.setStroke(strokeWidth, strokeColors[0]);
            stated.setStroke(strokeWidth, strokeColors[1]);
        }
        StateListDrawable drawable = new StateListDrawable();
        // The stated entry is added before the catch-all empty set, for the same first-match
        // reason as in getSelectorBg.
        drawable.addState(new int[]{state}, stated);
        drawable.addState(new int[]{}, normal);
        setBackground(view, drawable);
    }

    private static void setBackground(View view, Drawable drawable) {
        // A null view is skipped silently. ViewCompat sets the background across API levels.
        if (view != null) {
            ViewCompat.setBackground(view, drawable);
        }
    }
}
