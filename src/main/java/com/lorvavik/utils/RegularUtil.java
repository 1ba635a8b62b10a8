/*
 * Stateless validators: email, mobile number and Chinese characters use regexes, ID cards get a
 * format check or go through IdCardUtil, and bank cards are checked against a Luhn check digit.
 */
package com.lorvavik.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {
    /**
     * 验证邮箱格式
     */
    public static boolean isEmail(String email) {
        boolean flag = false;
        Pattern p = null;
        Matcher m = null;
        String regular = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        p = Pattern.compile(regular);
        m = p.matcher(email);
        flag = m.matches();
        return flag;
    }

    /**
     * 验证手机号
     */
    public static boolean isMobileNO(String mobileNumber) {
        boolean flag = false;
        Pattern p = null;
        Matcher m = null;
        // matches() needs the whole string: 1, then 3–9, then nine digits, 11 digits in all, e.g.
        // 13812345678.
        String regular = "1[3-9]\\d{9}";
        p = Pattern.compile(regular);
        m = p.matcher(mobileNumber);
        flag = m.matches();
        return flag;
    }


    /**
     * 验证汉字
     */
    public static boolean isHanzi(String person_num) {
        // The * quantifier makes an empty string match.
        Pattern p1 = Pattern.compile("^[\\u4e00-\\u9fa5]*$");
        Matcher m1 = p1.matcher(person_num);

        return m1.matches();
    }

    public static boolean personIdValidation(String text) {
        // Accepts 15 digits, 18 digits, or 17 digits plus X or x; this checks format only, not the
        // checksum.
        String reg = "[0-9]{17}X";
        String reg1 = "[0-9]{15}";
        String reg2 = "[0-9]{18}";
        String reg3 = "[0-9]{17}x";

        return text.matches(reg)||text.matches(reg1)||text.matches(reg2)||text.matches(reg3);
    }

    /**
     * 验证身份证
     */
    public static boolean isRealIDCard(String idCard){
        if (idCard != null){
            // Only a result of 0 from isCorrect counts as valid.
            int state = new IdCardUtil(idCard).isCorrect();
            if (state == 0)
                return true;
            else
                return false;
        }
        else
            return false;
    }

    public static boolean checkBankCard(String bankCard){
        // The last character is the check digit, computed from the rest; bankCard must be non-null
        // and non-empty, since substring(0, length - 1) throws otherwise.
        char bit = getBankCardCheckCode(bankCard.substring(0, bankCard.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return bankCard.charAt(bankCard.length() - 1) == bit;
    }

    private static char getBankCardCheckCode(String nonCheckCodeCardId) {
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数据返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // Luhn sum from the rightmost digit: even j positions are doubled and a two-digit product
        // has its digits added, e.g. 8 becomes 16, then 1 + 6 = 7.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {//奇数位*2的积 <9直接相加，>9拆分后的相加之
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // For body 7992739871 the sum is 67, so 67 % 10 = 7 and the check digit is 10 - 7 = 3; a
        // sum ending in 0 gives '0'.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }

}
