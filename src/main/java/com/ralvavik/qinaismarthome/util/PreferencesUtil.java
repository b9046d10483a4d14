/*
 * Stores and reads values in the private "user" SharedPreferences file. Booleans and strings are
 * written as themselves. Any other value is Java-serialised, Base64-encoded and kept as a string,
 * and getPreferences reverses that. Each write is committed synchronously before the method
 * returns.
 */
package com.ralvavik.qinaismarthome.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ralvavik.qinaismarthome.constant.PreferenceFinals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 读写 "user" 偏好文件（与 SmartHomeApplication.spUser 同一个文件）
 */
public class PreferencesUtil {

    private static final String FILE_NAME = "user";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据：布尔值、字符串，其他可序列化对象以Base64文本保存
     */
    public static void setPreferences(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject((Serializable) value);
                oos.close();
                editor.putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        editor.commit();
    }

    /**
     * 读取以 setPreferences 保存的对象，没有时返回 null
     */
    public static Object getPreferences(Context context, String key) {
        // A missing key reads as the empty string, which is passed to TextUtil.isEmpty. If the
        // text can't be decoded or its class can't be loaded, the exception is printed and null is
        // returned instead of being thrown.
        String str = getSp(context).getString(key, "");
        if (TextUtil.isEmpty(str)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getStringPreferences(Context context, String key) {
        // Returns "" when the key is absent, not null.
        return getSp(context).getString(key, "");
    }

    public static boolean getBooleanPreferences(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    /**
     * 保存屏幕宽、高和密度
     */
    public static void setTotalScreen(Context context, int width, int height, float density) {
        // Width and height go in as ints and density as a float, under the PreferenceFinals keys,
        // in one committed edit.
        getSp(context).edit().putInt(PreferenceFinals.KEY_WIDTH, width)
                .putInt(PreferenceFinals.KEY_HEIGHT, height)
                .putFloat(PreferenceFinals.KEY_DEN, density).commit();
    }
}
