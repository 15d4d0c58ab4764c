/*
 * Stand-in for the IM SDK's voice message: a recorded clip known by its file and length in seconds (io.rong.message.VoiceMessage, "RC:VcMsg").
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {

    private Uri uri;
    private long duration;

    protected VoiceMessage(Parcel in) {
        String address = in.readString();
        uri = address != null ? Uri.parse(address) : null;
        duration = in.readLong();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("uri", uri != null ? uri.toString() : null);
            json.put("duration", duration);
        } catch (JSONException e) {
            // a string key with a plain value does not fail
        }
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri != null ? uri.toString() : null);
        dest.writeLong(duration);
    }

    public static final Parcelable.Creator<VoiceMessage> CREATOR = new Parcelable.Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source);
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
