/*
 * Holds a school name together with its uppercase, toneless pinyin, computed once in the
 * constructor. The grouping letter is the first pinyin character when it is A–Z, and "#"
 * otherwise.
 */
package com.jallerex.android.chooseschool;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 学校名及其拼音（大写），首字母不是A-Z时归入"#"
 */
public class Person {
    private String name;
    private String pinyin;
    private String headerWord;

    public Person(String name) {
        this.name = name;
        this.pinyin = toPinyin(name);
        // The name must be non-empty, because substring(0, 1) throws on an empty pinyin string.
        String first = pinyin.substring(0, 1);
        // A name that starts with a digit, such as "3 Mile", is grouped under "#".
        this.headerWord = first.matches("[A-Z]") ? first : "#";
    }

    private static String toPinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyins = null;
            try {
                // Returns null for characters that pinyin4j cannot map. For characters with
                // several readings, only the first reading is used below.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 格式固定，不会发生
            }
            // 非汉字保持原样
            sb.append(pinyins == null || pinyins.length == 0 ? String.valueOf(Character.toUpperCase(c)) : pinyins[0]);
        }
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getHeaderWord() {
        return headerWord;
    }
}
