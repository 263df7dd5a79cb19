/*
 * Converts Chinese text to lowercase pinyin without tones using pinyin4j, through one shared
 * instance whose output format is set once in the constructor.
 */
package com.orange.applib.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，用于按字母排序和分组
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();
    /**
     * Shared by every call; only the constructor changes it.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * The pinyin of each Chinese character, other characters as they are; "" for null.
     */
    public String getSelling(String chinese) {
        StringBuilder sb = new StringBuilder();
        if (chinese == null) {
            return "";
        }
        for (char c : chinese.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format set above is a valid combination
            }
            // pinyin4j returns null for a character that is not Chinese, so letters, digits and
            // punctuation are copied unchanged. For a character with several readings only the
            // first is used, so "A中" becomes "A" followed by the first reading of 中.
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}
