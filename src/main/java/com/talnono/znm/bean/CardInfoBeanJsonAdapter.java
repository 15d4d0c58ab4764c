package com.talnono.znm.bean;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Gson deserializer for passenger field data that drops the card key when it arrives as a JSON
 * array, then parses the rest normally.
 */
public class CardInfoBeanJsonAdapter implements JsonDeserializer<ReserveBean.PassengerFieldBean> {
    @Override
    public ReserveBean.PassengerFieldBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {

            // A non-object input throws here and the catch returns null instead of a bean.
            JsonObject object = json.getAsJsonObject();
            if (object.has("card")){
                JsonElement el = object.get("card");
                if (el != null && el.isJsonArray()){
                    // With the array removed, card keeps its default; a card sent as an object is
                    // left in place and parsed.
                    object.remove("card");
                }
            }
        } catch (Exception e) {
            return null;
        }
        // A fresh Gson is used, so this adapter is not applied again and no recursion occurs.
        return new Gson().fromJson(json, ReserveBean.PassengerFieldBean.class);
    }
}
