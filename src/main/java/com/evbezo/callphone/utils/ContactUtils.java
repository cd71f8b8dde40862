/*
 * Builds grouped contact lists with letter headers and looks up a stored contact by phone number.
 * Each contact name becomes one index letter through getSortLetter, which turns Chinese characters
 * into pinyin and maps anything not starting with A–Z to "#". dealContactInfo and
 * dealLocalContactInfo collect the distinct letters, wrap each in a header bean and sort the
 * headers. They then place under each header every contact with that letter, keeping input order
 * within a group. The two getPhoneName overloads query LitePal number records, prefer the current
 * user's match, and resolve its pid to a PersonPhoneBean.
 */
package com.evbezo.callphone.utils;

import android.util.ArrayMap;

import com.blankj.utilcode.util.SPStaticUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.evbezo.callphone.model.LocalPersonInfoBean;
import com.evbezo.callphone.model.PersonNumberBean;
import com.evbezo.callphone.model.PersonPhoneBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class ContactUtils {

    /**
     * The result runs header, its contacts, next header, and so on. For input Bob, Amy, 9Lives the
     * output is #, 9Lives, A, Amy, B, Bob, because '#' sorts before 'A'. Contacts are not sorted
     * inside a group, and each header scans the whole input, so cost grows with letters times
     * contacts.
     */
    public static List<PersonPhoneBean> dealContactInfo(List<PersonPhoneBean> list) {

        List<PersonPhoneBean> dataList = new ArrayList<>();
        List<PersonPhoneBean> beanList = new ArrayList<>();
        //索引列表
        ArrayMap<String, Boolean> nameAppSet = setNameAppByBean(list);

        // Header ids start at 4001 and increase in the map's key order before sorting, so an id
        // does not follow its header's alphabetical position.
        int indexId = 4000;
        for (String keyName : nameAppSet.keySet()) {
            indexId++;
            beanList.add(new PersonPhoneBean(keyName, indexId));
        }

        //根据字母把索引排列
        Collections.sort(beanList, new Comparator<PersonPhoneBean>() {
            @Override
            public int compare(PersonPhoneBean o1, PersonPhoneBean o2) {
                return o1.getName().toUpperCase().compareTo(o2.getName().toUpperCase());
            }
        });

        for (PersonPhoneBean indexBean : beanList) {
            dataList.add(indexBean);
            for (PersonPhoneBean bean : list) {
                // The letter is recomputed with the same rule that built the headers, so every
                // contact matches exactly one header and none is dropped or repeated.
                String name = getSortLetter(bean.getName());
                if (indexBean.getName().equals(name)) {
                    dataList.add(bean);
                }
            }
        }
        return dataList;
    }

    /**
     * Same grouping as dealContactInfo but for local contact beans; headers here carry only a name
     * and get no id.
     */
    public static List<LocalPersonInfoBean> dealLocalContactInfo(List<LocalPersonInfoBean> list) {

        List<LocalPersonInfoBean> dataList = new ArrayList<>();
        //索引集合
        ArrayMap<String, Boolean> nameAppSet = setNameAppByLocalBean(list);

        //重新添加索引
        List<LocalPersonInfoBean> beanList = new ArrayList<>();
        for (String keyName : nameAppSet.keySet()) {
            beanList.add(new LocalPersonInfoBean(keyName));
        }

        //根据字母把索引排列
        Collections.sort(beanList, new Comparator<LocalPersonInfoBean>() {
            @Override
            public int compare(LocalPersonInfoBean o1, LocalPersonInfoBean o2) {
                // Headers are single letters or "#", which pinyin conversion leaves as they are,
                // so the header order matches dealContactInfo.
                return Pinyin.toPinyin(o1.getPersonName(), "").toUpperCase().compareTo(Pinyin.toPinyin(o2.getPersonName(), "").toUpperCase());
            }
        });
        //整理数据
        for (LocalPersonInfoBean indexBean : beanList) {
            dataList.add(indexBean);
            for (int i = 0; i < list.size(); i++) {
                String name = getSortLetter(list.get(i).getPersonName());
                if (indexBean.getPersonName().equals(name)) {
                    dataList.add(list.get(i));
                }
            }
        }
        return dataList;
    }


    /**
     * 把索引放入 数据中
     */
    public static ArrayMap<String, Boolean> setNameAppByBean(List<PersonPhoneBean> list) {
        // ArrayMap serves as a set: a repeated letter overwrites the same key, so each letter
        // appears once however many contacts share it, and an empty list gives an empty map.
        ArrayMap<String, Boolean> nameAppSet = new ArrayMap<>();
        for (PersonPhoneBean bean : list) {
            String name = getSortLetter(bean.getName());
            nameAppSet.put(name, true);
        }
        return nameAppSet;
    }

    /**
     * 把索引放入数据中
     */
    public static ArrayMap<String, Boolean> setNameAppByLocalBean(List<LocalPersonInfoBean> list) {
        ArrayMap<String, Boolean> nameAppSet = new ArrayMap<>();
        for (LocalPersonInfoBean bean : list) {
            String name = getSortLetter(bean.getPersonName());
            nameAppSet.put(name, true);
        }
        return nameAppSet;
    }


    /**
     * 返回名字的首字母的拼音
     */
    private static String getSortLetter(String name) {
        // Null or empty names go straight to the "#" group instead of reaching the substring call
        // below.
        if (name == null || name.isEmpty()) return "#";
        String letter = "#";
        // Only the first character of the pinyin text counts. For example, "bob" gives "B", while
        // "123" gives "1", which fails the A–Z test and yields "#".
        String sb = Pinyin.toPinyin(name, "").substring(0, 1).toUpperCase(Locale.US);
        if (sb.matches("[A-Z]")) {
            letter = sb.toUpperCase(Locale.US);
        }
        return letter;
    }

    /**
     * 通过地区和手机号判断联系人
     */
    public static PersonPhoneBean getPhoneName(String phoneNumber, String countryCode) {
        // The current user id comes from the shared preferences key "USE_ID" and narrows only the
        // first query.
        String userId = SPStaticUtils.getString("USE_ID");
        List<PersonNumberBean> numberList = LitePal.where(" number = ? and countryCode = ? and userId = ? ", "" + phoneNumber, "" + countryCode, "" + userId).find(PersonNumberBean.class);

        // Numbers with numberType 2 match on the number alone, across countries and users, as a
        // second source of hits.
        List<PersonNumberBean> list = LitePal.where(" number = ? and numberType = 2 ", "" + phoneNumber).find(PersonNumberBean.class);

        List<PersonNumberBean> addResult = new ArrayList<>();
        if (numberList != null && numberList.size() > 0) {
            addResult.addAll(numberList);
        }
        if (list != null && list.size() > 0) {
            addResult.addAll(list);
        }
        if (addResult.size() > 0) {
            // The user-and-country hits were added first, so they win over the numberType 2 hits.
            // Only the first hit's pid is resolved, and null results when nothing matches or that
            // pid has no person row.
            List<PersonPhoneBean> personList = LitePal.where(" pid = ? ", "" + addResult.get(0).getPid()).find(PersonPhoneBean.class);
            if (personList != null && personList.size() > 0) {
                return personList.get(0);
            }
        }

        return null;
    }

    /**
     * Maps a numeric phone type to an English label; 7, 9 and any unlisted value, including 0 or
     * negatives, give "Other".
     */
    public static String localNumberLab(int type) {
        String oName;
        switch (type) {
            case 1:
                oName = "Home";
                break;
            case 2:
                oName = "Mobile";
                break;
            case 3:
                oName = "Work";
                break;
            case 4:
                oName = "Work Fax";
                break;
            case 5:
                oName = "Home Fax";
                break;
            case 6:
                oName = "Pager";
                break;
            case 8:
                oName = "Callback";
                break;
            default: //7  9
                oName = "Other";
        }
        return oName;
    }

    /**
     * Returns "Other" for every type; the argument is not read.
     */
    public static String localEmailLab(int type) {
        return "Other";
    }

    /**
     * 通过手机号获取联系人--只是缺省匹配
     */
    public static PersonPhoneBean getPhoneName(String phoneNumber) {
        String userId = SPStaticUtils.getString("USE_ID");
        List<PersonNumberBean> numberList = LitePal.where(" number = ?  and userId = ? ", "" + phoneNumber, "" + userId).find(PersonNumberBean.class);
        List<PersonNumberBean> list = LitePal.where(" number = ? and numberType = 2 ", "" + phoneNumber).find(PersonNumberBean.class);
        List<PersonNumberBean> addResult = new ArrayList<>();
        if (numberList != null && numberList.size() > 0) {
            addResult.addAll(numberList);
        }
        if (list != null && list.size() > 0) {
            addResult.addAll(list);
        }
        if (addResult.size() > 0) {
            List<PersonPhoneBean> personList = LitePal.where(" pid = ? ", "" + addResult.get(0).getPid()).find(PersonPhoneBean.class);
            if (personList != null && personList.size() > 0) {
                return personList.get(0);
            }
        }
        return null;
    }

}
