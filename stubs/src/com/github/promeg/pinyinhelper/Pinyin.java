/* Stand-in for com.github.promeg.pinyinhelper.Pinyin, which isn't served: hands on to pinyin4j. */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        // Through pinyin4j's default the ü vowel keeps its u: form (LU:), where TinyPinyin writes
        // V.
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static boolean isChinese(char c) {
        return PinyinHelper.toHanyuPinyinStringArray(c) != null;
    }

    /** Upper-case pinyin of a Chinese character, else the character itself. */
    public static String toPinyin(char c) {
        try {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c);
        } catch (Exception e) {
            return String.valueOf(c);
        }
    }
}
