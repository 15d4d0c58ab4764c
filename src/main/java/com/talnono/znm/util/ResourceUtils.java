/*
 * Resolves colours, drawables and strings from resource ids. The Context overloads defer to
 * ContextCompat. The Resources overloads use the theme-taking method where the API level has it,
 * passing a null theme (colour from 23, drawable from 21), and the single-argument method below
 * that.
 */
package com.talnono.znm.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static int getColor(Context context, @ColorRes int color) {
        return ContextCompat.getColor(context, color);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    public static String getString(Resources resources, @StringRes int stringRes) {
        return resources.getString(stringRes);
    }

    public static int getColor(Resources resources, @ColorRes int color) {
        if (Build.VERSION.SDK_INT > 22) {
            return resources.getColor(color, null);
        } else {
            return resources.getColor(color);
        }
    }

    public static Drawable getDrawable(Resources resources, @DrawableRes int drawableRes) {
        if (Build.VERSION.SDK_INT > 20) {
            return resources.getDrawable(drawableRes, null);
        } else {
            return resources.getDrawable(drawableRes);
        }
    }
}
