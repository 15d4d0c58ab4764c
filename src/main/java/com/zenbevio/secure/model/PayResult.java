package com.zenbevio.secure.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result of a pay flow, kept as the JSON text the caller receives.
 */
public class PayResult implements Parcelable {

    private final String json;

    public PayResult(String json) {
        // Null is kept as "", which does not parse, so toJsonObj gives an empty object and the
        // getters give "".
        this.json = json == null ? "" : json;
    }

    /** The result as a JSON object; text that does not parse gives an empty object. */
    public JSONObject toJsonObj() {
        // The text is parsed again on every call, so each getter parses it anew.
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getRet_code() {
        return toJsonObj().optString("ret_code", "");
    }

    public String getRet_msg() {
        return toJsonObj().optString("ret_msg", "");
    }

    /** The result as normalised JSON text, as it is handed to the caller. */
    @Override
    public String toString() {
        JSONObject obj = toJsonObj();
        // An empty object hands back the raw text: "abc" stays "abc" and "{}" stays "{}".
        return obj.length() == 0 ? json : obj.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the raw text is written; the object is rebuilt from it when read back.
        dest.writeString(json);
    }

    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel source) {
            return new PayResult(source.readString());
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
