/*
 * A lazily created singleton that turns text into lowercase, toneless pinyin one character at a
 * time with the pinyin4j library. getInstance is synchronized so that concurrent first calls share
 * one output format.
 */
package com.dordavia.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * 汉字转拼音（小写、无声调），用于按首字母排序。非汉字原样保留。
 */
public final class PinyinHelper {
    private static PinyinHelper instance;
    private final HanyuPinyinOutputFormat format;

    private PinyinHelper() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) instance = new PinyinHelper();
        return instance;
    }

    /** 例如 "北京" 为 "beijing" */
    public String getPinyin(String text) {
        StringBuilder builder = new StringBuilder();
        // Each character maps to the first reading pinyin4j gives. A character with no reading (a
        // null or empty array, or a thrown exception) is kept as it is, so "北京A" gives "beijingA".
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                pinyins = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                e.printStackTrace();
            }
            builder.append(pinyins == null || pinyins.length == 0 ? String.valueOf(c) : pinyins[0]);
        }
        return builder.toString();
    }

    public String toPinyin(String text) {
        return getPinyin(text);
    }
}
