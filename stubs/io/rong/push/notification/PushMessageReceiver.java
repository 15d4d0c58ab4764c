/*
 * Stand-in for the IM SDK's push receiver (io.rong.push.notification.PushMessageReceiver): takes
 * the push broadcasts (a notification arrived, was clicked, a vendor channel changed state) and
 * hands them to the app's callbacks. When the app leaves a click to the SDK (returns false), the
 * conversation it names is opened by its rong:// address; an arrived notification the app leaves
 * to the SDK is only reported, as the stand-in draws no notifications.
 */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_MESSAGE_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_MESSAGE_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String ACTION_THIRD_PARTY_PUSH_STATE = "io.rong.push.intent.THIRD_PARTY_PUSH_STATE";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EXTRA_PUSH_TYPE = "pushType";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_RESULT_CODE = "resultCode";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushType pushType = PushType.getType(intent.getStringExtra(EXTRA_PUSH_TYPE));
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (ACTION_MESSAGE_ARRIVED.equals(action) && message != null) {
            if (!onNotificationMessageArrived(context, pushType, message)) {
                onNotificationMessageArrived(context, message);
            }
        } else if (ACTION_MESSAGE_CLICKED.equals(action) && message != null) {
            if (!onNotificationMessageClicked(context, pushType, message)
                    && !onNotificationMessageClicked(context, message)) {
                openConversation(context, message);
            }
        } else if (ACTION_THIRD_PARTY_PUSH_STATE.equals(action)) {
            onThirdPartyPushState(pushType, intent.getStringExtra(EXTRA_ACTION),
                    intent.getLongExtra(EXTRA_RESULT_CODE, 0));
        }
    }

    /** @return true when the app shows the notification itself */
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        return false;
    }

    /** @return true when the app shows the notification itself */
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }

    /** @return true when the app handled the click itself */
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        return false;
    }

    /** @return true when the app handled the click itself */
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message) {
        return false;
    }

    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
    }

    private static void openConversation(Context context, PushNotificationMessage message) {
        if (message.getConversationType() == null || message.getTargetId() == null) {
            return;
        }
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(message.getConversationType().getName().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", message.getTargetId())
                .appendQueryParameter("title", message.getPushTitle())
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
