/*
 * Null-tolerant string checks: blank text, equality that allows null, a sex code, http(s) URL
 * shape, and file names against a caller's pattern.
 */
package com.valbevik.framework.text;

import java.util.regex.Pattern;

/**
 * 文字工具
 */
public class StringUtil {

    /**
     * The last character must come from the narrower set, so a URL ending in "." or "?" fails, and
     * at least two characters must follow "://".
     */
    private static final Pattern HTTP_URL = Pattern.compile(
            "^(http|https)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]$");

    /**
     * null或只有空白
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 两个字符串是否相同(都为null时相同)
     */
    public static boolean sameStr(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * 性别：1男 2女，男返回true
     */
    public static boolean isMale(String sex) {
        return "1".equals(sex);
    }

    /**
     * 是否是http或https网址
     */
    public static boolean httpUrl(String url) {
        return url != null && HTTP_URL.matcher(url).matches();
    }

    /**
     * 文件名是否符合正则(不区分大小写)，如 ".*(.doc|.docx)$"
     */
    public static boolean isFileType(String name, String regex) {
        // The pattern is compiled on each call and must match the whole name; an invalid pattern
        // throws PatternSyntaxException.
        return name != null && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(name).matches();
    }
}
