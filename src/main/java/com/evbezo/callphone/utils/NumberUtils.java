package com.evbezo.callphone.utils;

import android.util.ArrayMap;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * What the user's bought number supports.
 */
public class NumberUtils {

    private static final String[] FUNCTIONS = {"voice", "sms", "mms"};

    private NumberUtils() {
    }

    /**
     * Reads "USER_BUY_SUPPORT_FUNCTION" (JSON {voice, sms, mms} of 1/0, written when the
     * subscription is loaded) into voice/sms/mms flags. Every key is present; without a stored
     * number all are false.
     */
    public static ArrayMap<String, Boolean> numberSupportFunction() {
        ArrayMap<String, Boolean> support = new ArrayMap<>();
        Map<String, Integer> stored = null;
        String json = SPStaticUtils.getString("USER_BUY_SUPPORT_FUNCTION", "");
        if (!StringUtils.isEmpty(json)) {
            stored = GsonUtils.fromJson(json, new TypeToken<Map<String, Integer>>() {
            }.getType());
        }
        for (String function : FUNCTIONS) {
            Integer value = stored == null ? null : stored.get(function);
            support.put(function, value != null && value == 1);
        }
        return support;
    }
}
