/*
 * Turns route info JSON into one of two RouteInfoBean subclasses by looking at polyline. If the
 * first polyline element is itself an array, the result is BusRouteInfoBean; otherwise it is
 * DriveRouteInfoBean. The actual mapping uses a new Gson, so adapters registered on the calling
 * Gson do not apply inside.
 */
package com.talnono.znm.bean;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * 线路详情bean json解析适配
 */
public class RouteDetailBeanJsonAdapter implements JsonDeserializer<RouteDetailBean.RouteInfoBean> {
    @Override
    public RouteDetailBean.RouteInfoBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        // Throws IllegalStateException if the element is not a JSON object, for example a JSON
        // null.
        JsonObject jsonObject = json.getAsJsonObject();
        boolean isBusData = false;
        // A polyline that is missing, not an array or empty, or whose first element is a string or
        // object, falls through to the driving shape. For example, [["a"]] gives bus and ["a"]
        // gives drive.
        if (jsonObject.has("polyline")) {
            JsonElement polylineElement = jsonObject.get("polyline");
            if (polylineElement != null && polylineElement.isJsonArray()) {
                JsonArray jsonArray = jsonObject.getAsJsonArray("polyline");
                if (jsonArray != null && jsonArray.size() > 0) {
                    JsonElement element = jsonArray.get(0);
                    if (element != null && element.isJsonArray()) {
                        isBusData = true;
                    }
                }
            }
        }
        if (isBusData) {
            return gson.fromJson(json, RouteDetailBean.BusRouteInfoBean.class);
        } else {
            return gson.fromJson(json, RouteDetailBean.DriveRouteInfoBean.class);
        }
    }
}
