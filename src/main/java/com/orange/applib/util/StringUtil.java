/*
 * Validates email, password, account and mobile strings with regexes that must match the whole
 * string, and converts or formats numbers, turning parse failures into fixed defaults.
 */
package com.orange.applib.util;

import java.math.BigDecimal;

/**
 * StringUtil：字符串处理的工具类
 */
public class StringUtil {
    /**
     * 判断字符串是否为邮箱
     *
     */
    public static boolean isEmail(String email) {
        String emailPattern = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+[.]([a-zA-Z0-9_-])+";
        return email.matches(emailPattern);
    }
    /**
     * 6-20位数字、字母(大小写都可以)、下换线组成的密码
     */
    public static boolean isPwd(String pwd) {
        // Allows 6 to 20 characters of digits, letters or underscore, checked over the whole
        // string.
        String format = "^[\\da-zA-Z_]{6,20}";
        return pwd.matches(format);
    }
    /**
     * 6-20位数字或字母(大小写都可以)组成的账号(不能为纯数字)
     */
    public boolean isAccount(String account) {
        // The lookahead fails only when the whole account is digits.
        String format = "^(?![\\d]+$)[\\da-zA-Z]{6,20}";
        return account.matches(format);
    }

    /**
     * 判断是否是手机号
     * @param mobiles String
     * @return boolean 是、跟否
     */
    public static boolean isMobileNO(String mobiles) {
        // Requires exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more digits.
        String telRegex = "[1][3578]\\d{9}";
        return mobiles.matches(telRegex);
    }

    /**
     * 取浮点数的两位小数位
     *
     */
    public static double parseMoney(double number){
        // new BigDecimal(double) keeps the exact binary value, so 2.675 becomes 2.67, not 2.68.
        return (new BigDecimal(number)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 字符串转换成数值,解析失败时返回默认值
     *
     * @param string
     * @return
     */
    public static float string2float(String string) {
        // Unlike the other converters, this one returns 0 on null or unparsable input.
        float f = 0;
        try {
            f = Float.valueOf(string);
        } catch (Exception e) {

        }
        return f;
    }
    /**
     * 字符串转换成数值,解析失败时返回默认值
     *
     * @param string
     * @return
     */
    public static double string2double(String string) {
        // Returns -1 on failure, so a real -1 can't be told apart from an error.
        double d = -1;
        try {
            d = Double.valueOf(string);
        } catch (Exception e) {

        }
        return d;
    }
    /**
     * 字符串转换成数值,解析失败时返回默认值
     *
     * @param string
     * @return
     */
    public static long string2long(String string) {
        long l = -1;
        try {
            l = Long.valueOf(string);
        } catch (Exception e) {

        }
        return l;
    }
    /**
     * 字符串转换成数值,解析失败时返回默认值
     *
     * @param string
     * @return
     */
    public static int string2int(String string) {
        int i = -1;
        try {
            i = Integer.valueOf(string);
        } catch (Exception e) {

        }
        return i;
    }

    public static String getdistance(String dis) {
        double disInt = string2double(dis);
        // Concatenating a double adds a decimal: 3 gives 3.0km, and unparsable input gives -1.0km.
        return disInt+"km";
    }
    public static String getDecimal(double num) {
        // Uses the default locale, so the separator may be a comma; 3.14159 gives 3.14.
        return String.format("%.2f", num);
    }
}
