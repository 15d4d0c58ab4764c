/*
 * Stand-in for the IM SDK's link card message (io.rong.message.RichContentMessage,
 * "RC:ImgTextMsg"): a title, a summary, a picture and a link.
 */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgTextMsg", flag = MessageTag.ISCOUNTED)
public class RichContentMessage extends MessageContent {

    private String title;
    private String content;
    private String imgUrl;
    private String url;

    protected RichContentMessage(Parcel in) {
        title = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("title", title);
            json.putOpt("content", content);
            json.putOpt("imageUri", imgUrl);
            json.putOpt("url", url);
        } catch (JSONException e) {
            // putOpt with a string key does not fail
        }
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<RichContentMessage> CREATOR = new Parcelable.Creator<RichContentMessage>() {
        @Override
        public RichContentMessage createFromParcel(Parcel source) {
            return new RichContentMessage(source);
        }

        @Override
        public RichContentMessage[] newArray(int size) {
            return new RichContentMessage[size];
        }
    };
}
