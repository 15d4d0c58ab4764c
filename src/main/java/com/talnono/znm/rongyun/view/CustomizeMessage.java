/*
 * Defines a custom RongIM message content that carries one CustomizeMessageBean.MessageBean.
 * encode and the byte[] constructor convert it to and from UTF-8 JSON of the form {"message_bean":
 * {...}}, with Gson mapping the bean's fields. writeToParcel, the Parcel constructor and CREATOR
 * move the bean across Parcels through ParcelUtils.
 */
package com.talnono.znm.rongyun.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnono.znm.rongyun.bean.CustomizeMessageBean;
import com.talnono.znm.util.LogUtil;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value "app:custom" is the type name that links received content to this class.
 */
@MessageTag(value = "app:custom", flag = 3)
public class CustomizeMessage extends MessageContent {

    private CustomizeMessageBean.MessageBean messageBean;

    /**
     * Factory for outgoing messages. It wraps the bean without copying it.
     */
    public static CustomizeMessage obtain(CustomizeMessageBean.MessageBean messageBean) {
        CustomizeMessage message = new CustomizeMessage();
        message.setMessageBean(messageBean);
        return message;
    }


    @Override
    public byte[] encode() {
        // If there is no bean, or saveMessage returns null, putOpt adds nothing and the payload is
        // just "{}".
        JSONObject json = new JSONObject();
        try {
            if(getMessageBean() != null) {
                json.putOpt("message_bean", saveMessage());
            }
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
        return json.toString().getBytes(Charset.forName("UTF-8"));
    }

    public CustomizeMessageBean.MessageBean getMessageBean() {
        return messageBean;
    }

    public CustomizeMessageBean.MessageBean parseMessage(final JSONObject jsonObj) {
        Gson gson = new Gson();
        // Gson reads the bean back from the JSON text, which reverses the mapping used in
        // saveMessage.
        CustomizeMessageBean.MessageBean messageBean = gson.fromJson(jsonObj.toString(),CustomizeMessageBean.MessageBean.class);
        return messageBean;
    }

    public JSONObject saveMessage() {
        CustomizeMessageBean.MessageBean messageBean = getMessageBean();
        if(messageBean != null) {
            try {
                Gson gson = new Gson();
                // Converts the bean to a Gson JSON string and parses it back into an org.json
                // object, so it can be nested under "message_bean". If that fails, the method
                // returns null.
                JSONObject jsonObject = new JSONObject(gson.toJson(messageBean));
                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
        return null;
    }

    public void setMessageBean(CustomizeMessageBean.MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Must stay in step with the Parcel constructor, which reads back the same single bean.
        ParcelUtils.writeToParcel(dest, getMessageBean());
    }

    /**
     * Decodes bytes made by encode. With empty input, a missing "message_bean" key or bad JSON,
     * the bean stays null, and a JSON error is logged rather than thrown.
     */
    public CustomizeMessage(byte[] data) {
        String jsonStr;

        jsonStr = new String(data, Charset.forName("UTF-8"));

        try {
            if(!TextUtils.isEmpty(jsonStr)) {
                JSONObject jsonObj = new JSONObject(jsonStr);
                if (jsonObj.has("message_bean")) {
                    setMessageBean(parseMessage(jsonObj.getJSONObject("message_bean")));
                }
            }

        } catch (JSONException e) {
            LogUtil.i(LogUtil.out,"JSONException:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The no-argument constructor is used by obtain, which sets the bean afterwards.
     */
    public CustomizeMessage() {

    }

    public CustomizeMessage(Parcel in) {

        setMessageBean(ParcelUtils.readFromParcel(in, CustomizeMessageBean.MessageBean.class));
    }

    public static final Parcelable.Creator<CustomizeMessage> CREATOR = new Creator<CustomizeMessage>() {

        @Override
        public CustomizeMessage createFromParcel(Parcel source) {
            return new CustomizeMessage(source);
        }

        @Override
        public CustomizeMessage[] newArray(int size) {
            return new CustomizeMessage[size];
        }
    };

}
