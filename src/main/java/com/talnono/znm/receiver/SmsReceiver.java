/*
 * Pulls a six-digit code out of an incoming SMS whose body contains a fixed marker text, and
 * passes it to a listener registered through setOnReceiverMessageListener. Each PDU in the
 * broadcast is turned into a message and checked in turn. The first match that reaches a listener
 * ends the handling.
 */
package com.talnono.znm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信
 *
 */
public class SmsReceiver extends BroadcastReceiver {

    private static final String SMS_RECEIVER_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    private MessageListener messageListener;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        SmsMessage msg = null;
        String smsbody = "";
        if (intent.getAction().equals(SMS_RECEIVER_ACTION)) {
            if (bundle == null) {
                return;
            }
            // The "pdus" extra holds one raw byte array per message part. An absent or empty array
            // ends handling early.
            Object[] objArray = (Object[]) bundle.get("pdus");
            if (objArray == null || objArray.length == 0)
            {
                return;
            }
            for (Object obj : objArray)
            {
                msg = SmsMessage.createFromPdu((byte[]) obj);
                smsbody = msg.getMessageBody();
                if (smsbody != null && smsbody.contains("示例出游")) {
                    // This finds the first run of six consecutive digits, even inside a longer
                    // number. For example, "12345678" yields "123456".
                    Pattern p = Pattern.compile("\\d{6}");
                    Matcher m = p.matcher(msg.getMessageBody());
                    if (m.find()) {
                        // With no listener set, the match is dropped and the loop moves on to the
                        // next PDU instead of returning.
                        if (messageListener != null) {
                            messageListener.onReceiver(m.group());
                            return;
                        }
                    }
                }
            }
        }
    }

    public void setOnReceiverMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public interface MessageListener {
        void onReceiver(String code);
    }
}
