/*
 * Reads optional JSON fields. Both methods return null when the key is absent or holds JSON null,
 * so the caller stores SQL NULL. Otherwise they return the value, throwing JSONException if it
 * can't be converted.
 */
package ru.belsalix.irregularverbs.db;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONHelper {
    private static final String tag = JSONHelper.class.getName();

    public static String getString(JSONObject jsonObject, String key) throws JSONException {
        String value = null;

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
        }

        return value;
    }

    public static Integer getInteger(JSONObject jsonObject, String key) throws JSONException {
        Integer value = null;

        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            value = jsonObject.getInt(key);
        }

        return value;
    }
}
