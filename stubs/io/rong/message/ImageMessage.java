/*
 * Stand-in for the IM SDK's image message (io.rong.message.ImageMessage, "RC:ImgMsg"): a picture
 * known by its local file and, once uploaded, its remote address.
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

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {

    private Uri localUri;
    private Uri remoteUri;

    public ImageMessage() {
    }

    protected ImageMessage(Parcel in) {
        String local = in.readString();
        String remote = in.readString();
        localUri = local != null ? Uri.parse(local) : null;
        remoteUri = remote != null ? Uri.parse(remote) : null;
    }

    public static ImageMessage obtain(Uri localUri, Uri remoteUri) {
        ImageMessage message = new ImageMessage();
        message.localUri = localUri;
        message.remoteUri = remoteUri;
        return message;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("imageUri", remoteUri != null ? remoteUri.toString() : null);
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
        dest.writeString(localUri != null ? localUri.toString() : null);
        dest.writeString(remoteUri != null ? remoteUri.toString() : null);
    }

    public static final Parcelable.Creator<ImageMessage> CREATOR = new Parcelable.Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
