package com.cylalia.lib_core.tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SharedPreferences access. Values go to the default file FILE_NAME unless a file name is given;
 * the type read back follows the default value passed (String, Integer, Boolean, Float, Long),
 * lists are kept as JSON.
 */
public class SPUtils {

    /** The default preferences file. */
    public static final String FILE_NAME = "share_data";

    /** The preferences file of per-account feature settings. */
    public static final String SP_NAME = "feature_data";

    public static final String KEY = "wifi_config";

    /** The signed-in user's profile as the server returned it, as JSON. */
    public static final String KEY_USER_INFO = "user_info";
    public static final String USER_INFO = KEY_USER_INFO;
    public static final String SERVER_USER_INFO = KEY_USER_INFO;
    public static final String KEY_SERVER_USER_INFO = KEY_USER_INFO;
    public static final String SERVER_USER_INFO_KEY = KEY_USER_INFO;

    public static final String KEY_ACCOUNT_DATA = KEY_USER_INFO;
    public static final String ACCOUNT_KEY = KEY_ACCOUNT_DATA;
    public static final String TOKEN = "token";

    public static final String KEY_DEVICE = "device";
    public static final String KEY_DEVICE_NAME = "deviceName";
    public static final String KEY_MAC = "mac";
    public static final String KEY_BIND_ADDRESS = "bind_address";
    public static final String KEY_BOND_MAC = "bond_mac";
    public static final String KEY_DEVICE_CONFIG = "device_config";
    public static final String KEY_DEVICE_STATE = "device_state";
    public static final String KEY_DEVICE_EXTRA = "device_extra";
    public static final String KEY_DEVICE_USE_ENGLISH = "device_use_english";
    public static final String KEY_MCU_PLATFORM = "mcu_platform";
    public static final String WATCH_CUSTOM_PLATFORM = "watch_custom_platform";
    public static final String WATCHSUBTYPE = "watch_sub_type";
    public static final String FIRMWARE_VERSION = "FIRMWARE_VERSION";
    public static final String KEY_AUTH_DEVICE_ID = "auth_device_id";
    public static final String AUTH_INFO_FILE = "auth_info";
    public static final String KEY_CACHED_INFO = "cached_info";
    public static final String KEY_SYNC_STEPS = "wx_sport_sync";
    /** The health cards in their first order (the names HealthFragment switches on). */
    public static final List<String> DEFAULT_HEALTH_ORDER = Collections.unmodifiableList(Arrays.asList(
            "heart", "sleep", "blood", "oxygen", "glucose", "temperature", "female", "ecg", "weight"));
    public static final String ALEXA = "ALEXA_TOKEN";

    public static final String KEY_NETWORK_SHARING = "network_sharing";
    public static final String KEY_NETWORK_IS_SHARING = "network_is_sharing";
    public static final String KEY_NETWORK_SHARING_MAC = "network_sharing_mac";

    public static final String KEY_WX_AUTH_KEY = "wx_auth_key";
    public static final String KEY_WX_TICKET = "wx_ticket";
    public static final String KEY_WX_DATA62 = "wx_data62";
    public static final String keyWxId = "wx_id";
    public static final String keyWxToken = "wx_token";
    public static final String keyWxSportSync = "wx_sport_sync";

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    // ---- the default file ----

    public static void put(Context context, String key, Object value) {
        put(context, FILE_NAME, key, value);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return get(context, FILE_NAME, key, defaultValue);
    }

    public static void setParam(Context context, String key, Object value) {
        put(context, FILE_NAME, key, value);
    }

    public static Object getParam(Context context, String key, Object defaultValue) {
        return get(context, FILE_NAME, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        put(context, FILE_NAME, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, FILE_NAME, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, FILE_NAME, key, value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context, FILE_NAME).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context, FILE_NAME).getBoolean(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        prefs(context, FILE_NAME).edit().remove(key).apply();
    }

    public static SharedPreferences.Editor edit(Context context) {
        return prefs(context, FILE_NAME).edit();
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return prefs(context, FILE_NAME).edit();
    }

    /** A list of strings kept as JSON; a copy of defaultValue when none is stored. */
    public static List<String> getList(Context context, String key, List<String> defaultValue) {
        String json = prefs(context, FILE_NAME).getString(key, null);
        List<String> list = json == null || json.isEmpty() ? null
                : new Gson().<List<String>>fromJson(json, new TypeToken<List<String>>() { }.getType());
        return list != null ? list : new ArrayList<>(defaultValue);
    }

    public static void putList(Context context, String key, List<?> list) {
        prefs(context, FILE_NAME).edit().putString(key, new Gson().toJson(list)).apply();
    }

    // ---- a named file ----

    public static void put(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context, fileName).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static Object get(Context context, String fileName, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context, fileName);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getAll().containsKey(key) ? sp.getAll().get(key) : defaultValue;
    }

    public static void putString(Context context, String fileName, String key, String value) {
        put(context, fileName, key, value);
    }

    public static Object getString(Context context, String fileName, String key, String defaultValue) {
        return prefs(context, fileName).getString(key, defaultValue);
    }

    public static void putInFile(Context context, String fileName, String key, Object value) {
        put(context, fileName, key, value);
    }

    public static void putToFile(Context context, String fileName, String key, Object value) {
        put(context, fileName, key, value);
    }

    public static void setFileParam(Context context, String fileName, String key, Object value) {
        put(context, fileName, key, value);
    }

    public static Object getFromFile(Context context, String fileName, String key, Object defaultValue) {
        return get(context, fileName, key, defaultValue);
    }

    public static Object getFrom(Context context, String fileName, String key, Object defaultValue) {
        return get(context, fileName, key, defaultValue);
    }

    public static Object getValue(Context context, String fileName, String key, Object defaultValue) {
        return get(context, fileName, key, defaultValue);
    }

    public static Object getFileParam(Context context, String fileName, String key, Object defaultValue) {
        return get(context, fileName, key, defaultValue);
    }

    public static SharedPreferences.Editor edit(Context context, String fileName) {
        return prefs(context, fileName).edit();
    }

    /** Empties one preferences file. */
    public static void clear(Context context, String fileName) {
        prefs(context, fileName).edit().clear().apply();
    }

    public static void clearFile(Context context, String fileName) {
        clear(context, fileName);
    }
}
