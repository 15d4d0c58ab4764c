/*
 * Stand-in for the IM SDK's push notification payload (io.rong.push.notification.PushNotificationMessage):
 * the conversation a push is about and the title and text it shows.
 */
package io.rong.push.notification;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.push.RongPushClient;

public class PushNotificationMessage implements Parcelable {

    private RongPushClient.ConversationType conversationType;
    private String targetId;
    private String pushTitle;
    private String pushContent;

    protected PushNotificationMessage(Parcel in) {
        conversationType = RongPushClient.ConversationType.setValue(in.readInt());
        targetId = in.readString();
        pushTitle = in.readString();
        pushContent = in.readString();
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType != null ? conversationType.getValue() : 0);
        dest.writeString(targetId);
        dest.writeString(pushTitle);
        dest.writeString(pushContent);
    }

    public static final Creator<PushNotificationMessage> CREATOR = new Creator<PushNotificationMessage>() {
        @Override
        public PushNotificationMessage createFromParcel(Parcel in) {
            return new PushNotificationMessage(in);
        }

        @Override
        public PushNotificationMessage[] newArray(int size) {
            return new PushNotificationMessage[size];
        }
    };
}
