/*
 * Static helpers for converting lists, arrays, numbers and strings, and for checking or stripping
 * characters in user text. They share no state, and some build on each other: format calls
 * formatBigDecimal, and resolveStringToInteger calls resolveString.
 */
package com.daltalix.sdk.core.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class DataUtils {


    /**
     * 封装List <String>为数组
     */
    public static String[] toArray(List<String> list) {
        // Null and empty input both give a zero-length array, never null.
        if (list == null || list.isEmpty()) {
            return new String[0];
        }else {
            final String[] result = new String[list.size()];
            list.toArray(result);
            return result;
        }
    }

    /**
     * 封装数组为List
     */
    public  static <T> List<T> toList(T[] array){
        // The list has a fixed size and writes through to the array, and a null array throws.
        return Arrays.asList(array);
    }

    public static int toInt(Object o) {
        try {
            // Any object is parsed through its string form, so null (which becomes "null") and
            // "12.5" both fail to parse and yield 0.
            return Integer.valueOf(String.valueOf(o));
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public static double toDouble(Object o) {
        try {
            return Double.valueOf(String.valueOf(o));
        } catch (NumberFormatException e) {
        }
        return 0;
    }

    public static int transeBoolToInt(Boolean isBol) {
        if (isBol == null) return 0;
        return isBol ? 1 : 0;
    }

    public static String formatToTwoDecimal(Object o) {
        return format(o, 2);
    }

    public static String format(Object o, int decimal) {

        // Parses the object's toString, so a Double 2.675 becomes "2.68". Null throws
        // NullPointerException, and non-numeric text throws NumberFormatException.
        return formatBigDecimal(new BigDecimal(o.toString()), decimal).toString();

    }

    /**
     * 设置BigDecimal类型 默认ROUND_HALF_UP 4舍五入
     */
    public static BigDecimal formatBigDecimal(BigDecimal o, int decimal) {

        // Ties round away from zero: 1.5 at scale 0 gives 2, and -1.5 gives -2.
        return o.setScale(decimal, BigDecimal.ROUND_HALF_UP);

    }

    /**
     * 过滤 非法字符
     *
     * @param str 要过滤的字符串
     * @return 只含中文、字母、数字、"-"、"_"和空白时为true
     * @throws PatternSyntaxException
     */
    public static boolean stringIllegalFilter(Context mCtx, String str) throws PatternSyntaxException {
        String s = "";
        // Null or blank input returns false even though it holds no disallowed character.
        if (str == null || str.trim().equals("")) {
            return false;
        } else {
            // replaceAll removes runs of Chinese characters, letters, digits, hyphens, underscores
            // and whitespace, so any mix of them disappears. Anything left over, such as the "!"
            // in "a!b", makes the result false.
            String regEx = "[\u4e00-\u9fa5]*[a-z]*[A-Z]*\\d*-*_*\\s*";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            s = m.replaceAll("");
        }

        return s.length() == 0;
    }

    /**
     * 比较两个输入框中的字符是否相等
     */
    public static boolean compareInputSame(EditText first, EditText second) {
        if (first.getText().toString().equals(second.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 解析字符串
     *
     * @return 字符串数组
     */
    public static String[] resolveString(String str, String split) {
        if (!TextUtils.isEmpty(str)) {
            // split takes a regex, so separators like "." or "|" need escaping. Trailing empty
            // parts are dropped, so "1,2,," gives two entries.
            return str.split(split);
        } else {
            return new String[0];
        }
    }

    public static Integer[] resolveStringToInteger(String str, String split) {
        String[] s = resolveString(str, split);
        Integer[] i = new Integer[s.length];
        for (int j = 0; j < i.length; j++) {
            // Unlike toInt, a non-numeric entry throws NumberFormatException instead of becoming
            // 0.
            i[j] = Integer.valueOf(s[j]);
        }
        return i;
    }

    /**
     * 用指定分隔符连接字符串数组
     *
     * @return 连接后的字符串
     */
    public static String combinationString(String[] arrStr, String split) {
        StringBuffer stringBuffer = new StringBuffer();
        // Null or empty input gives an empty string.
        if (arrStr != null && arrStr.length > 0) {
            stringBuffer.append(arrStr[0]);
            if (arrStr.length > 1) {
                for (int i = 1; i < arrStr.length; i++) {
                    stringBuffer.append(split).append(arrStr[i]);
                }
            }
        }

        return stringBuffer.toString();
    }

    /**
     * 该方法会将Integer数组转换为string
     *
     * @param v   连接使用的分隔符 如 参数 [1,2,3] 分隔符为"," 则转换后为 "1,2,3"
     */
    public static String combinationString(Integer[] str, String v) {
        String[] s = new String[str.length];
        for (int i = 0; i < s.length; i++) {
            // A null array or a null element throws NullPointerException.
            s[i] = str[i].toString();
        }
        return combinationString(s, v);
    }

    /**
     * 替换指定字符串
     */
    public static String findAndreplaceString(String str, String v, String relpace) {
        if (str.contains(v)) {

            // replace swaps every literal occurrence and does not use a regex, and a null str
            // throws.
            return str.replace(v, relpace);
        }
        return str;
    }
    /**
     * 查找然后删除字符串中的指定字符串
     */
    public static String findAndDelete(String str, String v) {
        if (str.contains(v)) {
            return str.replace(v, "");
        }
        return str;
    }

    public static String getRegular(String str) {
        if(TextUtils.isEmpty(str)){
            return str;
        }
        String regEx = "[`_ ~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？-]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Drops ASCII and full-width punctuation and spaces, then trims any other leading or
        // trailing whitespace, so "a, b！" becomes "ab".
        str = m.replaceAll("").trim();
        return  str;
    }
}
