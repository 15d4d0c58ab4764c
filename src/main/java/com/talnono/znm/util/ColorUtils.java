/*
 * Blends two ARGB colors by splitting each into its four 8-bit channels, interpolating each
 * channel linearly by fraction, and packing the results back into one int.
 */
package com.talnono.znm.util;

/**
 * 颜色渐变。
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /** fraction 从 0 到 1 时，颜色从 startColor 渐变到 endColor（含透明度，各通道线性） */
    public static int getCurrentColor(float fraction, int startColor, int endColor) {
        int startA = (startColor >> 24) & 0xff;
        int startR = (startColor >> 16) & 0xff;
        int startG = (startColor >> 8) & 0xff;
        int startB = startColor & 0xff;
        int endA = (endColor >> 24) & 0xff;
        int endR = (endColor >> 16) & 0xff;
        int endG = (endColor >> 8) & 0xff;
        int endB = endColor & 0xff;
        int a = Math.round(startA + (endA - startA) * fraction);
        int r = Math.round(startR + (endR - startR) * fraction);
        int g = Math.round(startG + (endG - startG) * fraction);
        int b = Math.round(startB + (endB - startB) * fraction);
        // For example, fraction 0.5 from 0xFF000000 to 0xFFFFFFFF makes each color channel round(0
        // + 255 * 0.5) = 128, giving 0xFF808080.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
