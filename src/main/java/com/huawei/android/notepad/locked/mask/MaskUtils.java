/*
 * Hides part of an account identifier with asterisks for display. normalizeNumber puts a
 * phone-style number into national form and passes it to maskAccount. maskAccount chooses email or
 * generic masking, and both paths end in maskPart, which stars a run of characters just before a
 * kept suffix. All methods are static with no shared state, and empty input yields an empty
 * string.
 */
package com.huawei.android.notepad.locked.mask;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Masks account names and phone numbers for display.
 */
public class MaskUtils {
    /**
     * 脱敏后Phone
     * For non-email accounts "+" becomes "00" and a leading "0086" is removed before masking.
     */
    public static String normalizeNumber(String phone) {
        // Every '+' becomes '00' before the prefix check, so '+8613812345678' turns into
        // '008613812345678', then loses '0086' and is masked as '13812345678'. Input containing
        // '@' skips this rewrite.
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String number = phone;
        if(!phone.contains("@")) {
            if(phone.startsWith("+")) {
                number = phone.replace("+","00");
            }
            if(number.startsWith("0086")) {
                number =  number.replaceFirst("0086","");
            }
        }
        return maskAccount(number);
    }

    /**
     * 获取账号脱敏信息
     *
     * 邮箱账号：分别隐藏"@"前用户名的部分字符和"@"后域名开头约30%的字符。
     * 其他账号：隐藏约50%的字符，保留末尾2个字符。
     */
    public static String maskAccount(String account) {
        String resultShowStr = "";
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        // Accounts with the fixed internal domain suffix, or already containing '*', skip the
        // email check and take the generic rule.
        if (TextUtils.isEmpty(account) || account.endsWith("@inner.up.huawei") || account.contains("*")) {
            return maskPart(account, 0.5, 2, 5);
        }

        boolean isEmailAccount = false;
        String email2Regex = "^\\s*([A-Za-z0-9_-]+(\\.[A-Za-z0-9_-]+)*@([^\\.]+\\.)+\\w+)\\s*$";
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(email2Regex)) {
            isEmailAccount = Pattern.compile(email2Regex).matcher(account).matches();
        }
        if (isEmailAccount) {
            String[] emailAccount = account.split("@");
            if (emailAccount.length != 2 || emailAccount[0].length() <= 0 || emailAccount[1].length() <= 0) {
                return maskPart(account, 0.5, 2, 3);
            }

            String emailName = emailAccount[0];
            String emailDomain = emailAccount[1];
            String maskEmailName;
            int encryptLength = 0;
            if (emailName.length() > 6) {
                boolean isNum = true;
                for(int i=0, length = emailName.length(); i<length; i++) {
                    if(!Character.isDigit(emailName.charAt(i))) {
                        isNum = false;
                        break;
                    }
                }
                if (isNum) { // is Phone
                    if (emailName.length() >= 8) {
                        // All-digit names keep their last four characters: '12345678' asks for
                        // round(4.8)=5 stars, is clamped to 4 and becomes '****5678'.
                        maskEmailName = maskPart(emailName, 0.6, 4, 3);
                    } else {
                        maskEmailName = maskPart(emailName, 0.5, 3, 3);
                    }
                } else { // name
                    if (emailName.length() > 8) {
                        maskEmailName = maskPart(emailName, 0.6, 0, 3);
                    } else {
                        maskEmailName = maskPart(emailName, 0.5, 0, 3);
                    }
                }
            } else {
                if (emailName.length() <= 8) {
                    maskEmailName = maskPart(emailName, 0.5, 0, 3);
                } else {
                    maskEmailName = maskPart(emailName, 0.6, 0, 3);
                }
            }
            // Stars cover about 30% of the domain length plus one from its start, rounded half up:
            // 'example.com' gives round(3.6)=4, so '****ple.com'.
            encryptLength = new BigDecimal((emailDomain.length() + 1) * 0.3).setScale(0,
                    BigDecimal.ROUND_HALF_UP).intValue();
            StringBuffer maskStr = new StringBuffer();
            maskStr.append(maskEmailName).append("@");
            for (int i = 0, length=emailDomain.length(); i < length; i++) {
                if (i < encryptLength) {
                    maskStr.append("*");
                } else {
                    maskStr.append(emailDomain.charAt(i));
                }
            }
            resultShowStr = maskStr.toString();
        } else {
            resultShowStr = maskPart(account, 0.5, 2, 5);
        }

        return resultShowStr;
    }

    private static String maskPart(String part, double ratio, int suffixCount, int limitLength) {
        String resultShowStr = "";
        // Short parts become stars of equal length; the five-star source is long enough because
        // limitLength is at most 5 in every call.
        if (part.length() < limitLength) {
            resultShowStr =  "*****".substring(0, part.length());
        } else {
            // The star count is length times ratio, rounded half up and clamped so that
            // suffixCount characters remain. With 0.5 and suffix 2, '13812345678' gets 6 stars
            // from index 3 to 9, giving '138******78'.
            int encryptLength = new BigDecimal(part.length() * ratio).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            if(encryptLength > part.length() - suffixCount) {
                encryptLength = part.length() - suffixCount;
            }
            int start = part.length() - suffixCount - encryptLength;
            int end = part.length() - suffixCount;
            StringBuffer maskStr = new StringBuffer();
            for (int i = 0; i < encryptLength; i++) {
                maskStr.append("*");
            }
            resultShowStr = part.substring(0, start) + maskStr.toString() + part.substring(end);
        }

        return resultShowStr;
    }
}
