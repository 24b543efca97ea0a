/*
 * Finds the international calling code of a phone number. It adds a leading "+" when one is
 * missing, parses the number with libphonenumber and no default region, and returns the code as a
 * decimal string, or null when the input is empty or cannot be parsed.
 */
package com.braranor.sollezo.activity.contacts;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * 
 * 通过电话号码获取代码
 * 
 */
public class CountryCodeResolver {

    public static final String TAG = "a";

    /**
     * 以 1 开头的北美地区国际代码
     */
    public static final int[] codes = new int[] {
    1242, 1246, 1264, 1268, 1284, 1340, 1345, 1441, 1473, 1649, 1664, 1670, 1671, 1684, 1721, 1758, 1767, 1784, 1787, 1809,
            1829, 1849, 1868, 1869, 1876, 1939, };

    /**
     * 通过电话获取国际代码
     * 
     * @param phone 电话号码，没有 + 时会自动补上
     * @return 国际代码，无法解析时返回 null
     */
    public static String getCountryCode(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        } else {
            // With a null default region, libphonenumber parses only numbers in international
            // form, so input like "4420..." would fail without the "+" prepended here.
            if (!phone.startsWith("+")) {
                phone = "+" + phone;
            }
        }

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phone, null);
            // A country code that is not positive gives no usable result, and execution falls
            // through to the final return of null.
            if (numberProto.getCountryCode() > 0) {
                return String.valueOf(numberProto.getCountryCode());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        return null;
    }

}
