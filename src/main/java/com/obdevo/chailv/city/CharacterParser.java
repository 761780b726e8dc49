/*
 * Lazily creates one shared instance under a synchronized getInstance and turns Chinese text into
 * lower-case pinyin through HanziToPinyin.
 */
package com.obdevo.chailv.city;

import com.obdevo.chailv.utils.HanziToPinyin;

import java.util.Locale;

/**
 * 汉字转换成拼音，用于城市等列表的检索与排序
 */
public class CharacterParser {

    private static CharacterParser instance;

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
    }

    /**
     * 整段文字的小写全拼，非汉字原样保留（字母转小写），如 "北京" → "beijing"
     */
    public String getSellingHead(String chs) {
        // Locale.ROOT keeps the lower-casing independent of the device language.
        return HanziToPinyin.getInstance().getPinyin(chs).toLowerCase(Locale.ROOT);
    }
}
