/*
 * Parses server JSON with one shared Gson instance. getDataFromJsonStrByMap unwraps the
 * code/msg/data envelope and returns the data part as text. jsonToBean or jsonToList then turn
 * that text into beans. Every method that parses catches runtime exceptions, prints the stack
 * trace and returns null. Callers therefore get null for both bad JSON and a rejected call. The
 * fast* methods only forward to the Gson ones.
 */
package com.ralvavik.qinaismarthome.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON 解析工具（Gson）
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 接口返回 {"code":200,"msg":...,"data":...}：code 为 200 时返回 data 的文本（无 data 时为空串），
     * 否则提示 msg 并返回 null
     */
    public static String getDataFromJsonStrByMap(Context context, String json, Map<String, String> jsonKeyMap) {
        try {
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            // code is read as a string, so both 200 and "200" pass. A missing code throws
            // NullPointerException, which is caught below and gives null.
            if (!"200".equals(obj.get("code").getAsString())) {
                JsonElement msg = obj.get("msg");
                // Falls back to the raw JSON when msg is absent or null.
                ToastUtil.showShortToast(context, msg == null || msg.isJsonNull() ? json : msg.getAsString());
                return null;
            }
            JsonElement data = obj.get("data");
            if (data == null || data.isJsonNull()) {
                return "";
            }
            // A primitive comes back unquoted, while an object or array comes back as JSON text.
            // So "x" becomes x, and {"a":1} stays {"a":1}.
            return data.isJsonPrimitive() ? data.getAsString() : data.toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDataFromJsonobj(Context context, JSONObject jsonObject) {
        // A null JSONObject becomes the text "null". That parses to JsonNull, getAsJsonObject
        // throws on it, and the method returns null.
        return getDataFromJsonStrByMap(context, String.valueOf(jsonObject), null);
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fastJsonToBean(String json, Class<T> cls) {
        return jsonToBean(json, cls);
    }

    /**
     * 按 type 解析为列表（Gson 的列表为 ArrayList）
     */
    public static List jsonToList(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> fastJsonToList(String json, Class<T> cls) {
        // Builds the runtime type ArrayList of cls so Gson creates cls beans instead of generic
        // maps.
        return jsonToList(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }
}
