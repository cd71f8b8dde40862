/*
 * Stores the calling-country, line and price tables in the LitePal database and mirrors the
 * country list into shared preferences. saveCountryInfo is the main write path. It adds one header
 * entry per initial letter to the country list and sorts everything by name so each header
 * precedes its countries. It then replaces the stored table and saves the same list as JSON. The
 * query helpers read those tables back, and isSupportSms falls back to a bundled country.json when
 * the country table is empty.
 */
package com.evbezo.callphone.utils;

import android.content.Context;
import android.os.Build;
import android.util.ArrayMap;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evbezo.callphone.model.CallCountryBean;
import com.evbezo.callphone.model.CallLineBean;
import com.evbezo.callphone.model.CallPriceBean;
import com.evbezo.callphone.model.CountryByLineBean;
import com.evbezo.callphone.model.NumberCountryBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class CountryUtils {

    //更新或者清除
    public static void clearOrUpdateCountryInfo() {
        // All four tables are cleared together, so countries, lines, prices and line-country links
        // are not left out of step with each other.
        LitePal.deleteAll(CallCountryBean.class);

        LitePal.deleteAll(CallLineBean.class);

        LitePal.deleteAll(CallPriceBean.class);

        LitePal.deleteAll(CountryByLineBean.class);

    }

    public static void dealCountryPrice(List<CallCountryBean> countryBeans) {
        LogUtils.d("Get end Time : " + System.currentTimeMillis());

        saveCountryInfo(countryBeans);

    }

    /**
     * code is matched against voiceCountryPriceId and id against voiceLineId, both passed as their
     * decimal text.
     */
    public static List<CallPriceBean> getCallPriceInfo(int code, int id) {
        return LitePal.where(" voiceCountryPriceId = ? and voiceLineId = ? ", String.valueOf(code), String.valueOf(id)).find(CallPriceBean.class);
    }

    public static List<CountryByLineBean> getCountryInfo(int lineId) {
        return LitePal.where(" lineId = ?", String.valueOf(lineId)).find(CountryByLineBean.class);
    }

    public static List<CallCountryBean> getCountryInfo() {
        return LitePal.findAll(CallCountryBean.class);
    }

    public static List<CallLineBean> getLineInfo() {
        return LitePal.findAll(CallLineBean.class);
    }

    /**
     * 名字信息放入地区信息中
     */
    public static ArrayMap<String, Boolean> setCountryAppByBean(List<CallCountryBean> list) {
        ArrayMap<String, Boolean> nameAppSet = new ArrayMap<>();

        for (CallCountryBean bean : list) {
            String name = getSortLetter(bean.getCountryName());
            nameAppSet.put(name, true);
        }
        return nameAppSet;
    }

    /**
     * 返回名字的首字母
     */
    private static String getSortLetter(String name) {
        if (name == null) return "#";
        String letter = "#";
        String nameLetter = name.substring(0, 1).toUpperCase(Locale.CHINESE);
        if (nameLetter.matches("[A-Z]")) {
            letter = nameLetter.toUpperCase(Locale.CHINESE);
        }
        return letter;
    }

    public static void saveCountryInfo(List<CallCountryBean> list) {
        List<CallCountryBean> dataList = new ArrayList<>();
        //1）国家信息
        dataList.addAll(list);
        //2）把索引添加入结果中  index 开头
        ArrayMap<String, Boolean> nameApp = setCountryAppByBean(dataList);
        // Header ids run from 4001 upward, one per distinct letter, in the map's key order.
        int indexId = 4000;
        for (String keyName : nameApp.keySet()) {
            indexId++;
            dataList.add(new CallCountryBean(keyName, indexId));
        }
        //3）根据名字排列
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Plain String order puts each header before its countries, because "B" is a prefix of
            // "Belgium" and the shorter prefix sorts first; "#" sorts ahead of every letter.
            dataList.sort((o1, o2) -> o1.getCountryName().compareTo(o2.getCountryName()));
        } else {
            Collections.sort(dataList, (o1, o2) -> o1.getCountryName().compareTo(o2.getCountryName()));
        }
        //4）保存方法
        LitePal.deleteAll(CallCountryBean.class);
        // The old table is emptied first so saveAll writes a complete fresh copy including the
        // headers; whether it succeeded is kept under "country_save".
        boolean isSuccess = LitePal.saveAll(dataList);
        //5）保存结果和数据存入 sp中
        if (isSuccess) {
            SPStaticUtils.put("country_save", true);
        } else {
            SPStaticUtils.put("country_save", false);
        }
        // The JSON copy under "country_info" is written whether or not the database save
        // succeeded.
        SPStaticUtils.put("country_info", GsonUtils.toJson(dataList));
    }

    /**
     * 返回地区名在列表中的位置，找不到返回 0
     */
    public static int countrySearchByBean(List<CallCountryBean> list, String countryName) {
        // Position 0 is returned for a match at the first entry, for an empty name and for no
        // match, so these cases look the same to a caller.
        int position = 0;
        if (StringUtils.isEmpty(countryName)) {
            return position;
        } else {
            for (int i = 0; i < list.size(); i++) {
                CallCountryBean countryBean = list.get(i);
                // Matching is exact and case-sensitive, and the first equal name wins.
                if (countryBean.getCountryName().equals(countryName)) {
                    position = i;
                    return position;
                }
            }
        }
        return position;
    }

    //存入sp中
    public static void saveReceiveCountry(List<NumberCountryBean> countryBeans) {
        // Each call replaces the previous list under "RECEIVE_COUNTRY" with the JSON of the new
        // one.
        SPStaticUtils.put("RECEIVE_COUNTRY", GsonUtils.toJson(countryBeans));
    }

    //对应国家短信是否支持
    public static boolean isSupportSms(Context context, String countryCode) {
        boolean isSupport = false;
        List<CallCountryBean> list = LitePal.findAll(CallCountryBean.class);
        // When no countries are stored yet, the JSON text read from country.json is parsed with
        // Gson into the same bean list.
        if (list == null || list.size() == 0) {
            String json = FileUtils.getJsonInfo(context, "country.json");
            Gson gson = new Gson();
            Type type = new TypeToken<List<CallCountryBean>>() {
            }.getType();
            list = gson.fromJson(json, type);
        }

        if (!StringUtils.isEmpty(countryCode)) {
            // The loop continues past an entry with the right code but sms false, so the result is
            // true if any entry with that code supports SMS. An empty or null code gives false.
            for (CallCountryBean bean : list) {
                if (countryCode.equals(bean.getCountryCode())) {
                    if (bean.getSms()) {
                        isSupport = true;
                        break;
                    }
                }
            }
        }
        return isSupport;
    }


    //无图标 返回 0
    public static int countryIcon() {
        // Returns 0 on every call, the value that means no icon.
        return 0;
    }


}
