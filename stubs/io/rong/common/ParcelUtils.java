/*
 * Stand-in for the IM SDK's parcel helpers (io.rong.common.ParcelUtils): write and read nullable
 * strings and parcelables, each behind a presence flag.
 */
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {

    private static final int EXIST = 1;
    private static final int NOT_EXIST = 0;

    public static void writeToParcel(Parcel out, String value) {
        if (value != null) {
            out.writeInt(EXIST);
            out.writeString(value);
        } else {
            out.writeInt(NOT_EXIST);
        }
    }

    public static String readFromParcel(Parcel in) {
        return in.readInt() == EXIST ? in.readString() : null;
    }

    public static <T extends Parcelable> void writeToParcel(Parcel out, T value) {
        if (value != null) {
            out.writeInt(EXIST);
            out.writeParcelable(value, 0);
        } else {
            out.writeInt(NOT_EXIST);
        }
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
        return in.readInt() == EXIST ? in.<T>readParcelable(type.getClassLoader()) : null;
    }
}
