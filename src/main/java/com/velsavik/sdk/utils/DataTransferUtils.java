/*
 * Turns JSON text into plain Java maps and lists, and a string map into a key=value text joined by
 * '&'. getList parses an array and passes each element back through getMap as re-serialized text,
 * so nested objects and arrays stay as JSONObject and JSONArray values instead of being converted
 * recursively.
 */
package com.velsavik.sdk.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTransferUtils {

    /**
     * Returns null, not an empty map, when jsonString is not a valid JSON object; JSON null values
     * come through as JSONObject.NULL.
     */
    public static Map<String, Object> getMap(String jsonString) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Any failure is caught, including an element that is not an object: list then holds the
     * elements converted so far, or is null if the array text itself failed to parse.
     */
    public static List<Map<String, Object>> getList(String jsonString) {
        List<Map<String, Object>> list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            list = new ArrayList<Map<String, Object>>();
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                list.add(getMap(jsonObject.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each pair is written as "&key=value" with no encoding, and the leading '&' is cut at the
     * end; {a=1, b=2} builds "&a=1&b=2" and returns "a=1&b=2", with pair order following HashMap
     * iteration.
     */
    public static String mapToString(HashMap<String, String> maps) {
        StringBuilder str = new StringBuilder();
        Set<Map.Entry<String, String>> entries = maps.entrySet();
        for(Map.Entry<String, String> entry : entries) {
            str.append("&");
            str.append(entry.getKey());
            str.append("=");
            str.append(entry.getValue());
        }

        // An empty map leaves the builder empty, so "" is returned instead of calling substring(1)
        // on nothing.
        return str.length() == 0 ? "" : str.substring(1);
    }

}
