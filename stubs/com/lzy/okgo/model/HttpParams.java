// Stand-in for OkGo's HttpParams (com.lzy.okgo.model.HttpParams): request parameters by name, each
// value kept as text. put replaces an earlier value of the same name unless isReplace is false; a
// null key or value is skipped.
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps request parameters as lists of text values by name; unlike OkGo's HttpParams, it holds no
 * file parameters for uploads.
 */
public class HttpParams {

    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) {
            return;
        }
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = urlParamsMap.get(key);
        if (values == null) {
            values = new ArrayList<>();
            urlParamsMap.put(key, values);
        }
        if (replace) {
            values.clear();
        }
        values.add(value);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, float value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, char value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, boolean value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(HttpParams params) {
        if (params != null) {
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                urlParamsMap.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    @Override
    public String toString() {
        return urlParamsMap.toString();
    }
}
