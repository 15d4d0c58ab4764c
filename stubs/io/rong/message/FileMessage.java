/*
 * Stand-in for the IM SDK's file message: a file known by its address and size in bytes (io.rong.message.FileMessage, "RC:FileMsg").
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

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {

    private Uri uri;
    private long size;

    protected FileMessage(Parcel in) {
        String address = in.readString();
        uri = address != null ? Uri.parse(address) : null;
        size = in.readLong();
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("uri", uri != null ? uri.toString() : null);
            json.put("size", size);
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
        dest.writeLong(size);
    }

    public static final Parcelable.Creator<FileMessage> CREATOR = new Parcelable.Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source);
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
