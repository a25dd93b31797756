/*
 * Null-tolerant string checks and a mobile-number pattern test.
 */
package belrenia.com.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
    // 中国大陆手机号: 1 开头, 第二位 3-9, 共 11 位
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // Trimming makes "  " blank, even though it is not empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isMobile(String str) {
        // Null returns false. The whole string must match, so a "+86" prefix or any spaces cause a
        // failure.
        return str != null && MOBILE.matcher(str).matches();
    }
}
