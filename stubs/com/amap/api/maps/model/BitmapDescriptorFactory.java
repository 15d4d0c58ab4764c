// Stand-in for the AMap SDK's BitmapDescriptorFactory: makes marker images from resources,
// bitmaps and views. Resources are decoded with the context of the first MapView created.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0F;
    public static final float HUE_AZURE = 210.0F;

    private static Context context;

    private BitmapDescriptorFactory() {
    }

    /** Called by MapView so resources can be decoded. */
    public static void setContext(Context appContext) {
        if (context == null && appContext != null) {
            context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        }
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        Bitmap bitmap = null;
        if (context != null) {
            try {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            } catch (RuntimeException e) {
                bitmap = null;
            }
        }
        return new BitmapDescriptor(bitmap, resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, 0);
    }

    /**
     * Measures and draws the view into a bitmap, as the SDK does for custom marker views.
     */
    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        if (context == null) {
            setContext(view.getContext());
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new BitmapDescriptor(bitmap, 0);
    }
}
