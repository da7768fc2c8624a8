package com.dorritro.artibox.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.dorritro.artibox.MainApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's settings and login state, kept in one SharedPreferences file. Integers, strings,
 * booleans, longs and floats are stored as such; any other Serializable value (the login entity,
 * the dial-code list) is stored as Base64 text of its Java serialization.
 */
public class PrefsUtils {

    private static final String PREFS_NAME = "artibox_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The type of defaultValue decides how the value is read; a null default reads a stored
     * object.
     */
    public static Object getValue(String key, Object defaultValue) {
        SharedPreferences prefs = prefs(MainApplication.getInstance());
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof String) {
            return prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        Object value = decode(prefs.getString(key, null));
        return value != null ? value : defaultValue;
    }

    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = prefs(MainApplication.getInstance()).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, encode(value));
        }
        editor.apply();
    }

    public static void writeObject(Context context, String key, Object object) {
        prefs(context).edit().putString(key, encode(object)).apply();
    }

    public static Object readObject(Context context, String key) {
        return decode(prefs(context).getString(key, null));
    }

    /**
     * Removes the login state (its one caller, the logout, "清除登录状态"); the other values, such
     * as the accepted terms' version, stay.
     */
    public static void clear() {
        prefs(MainApplication.getInstance()).edit().remove("login_entity").apply();
    }

    private static String encode(Object object) {
        if (!(object instanceof Serializable)) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
