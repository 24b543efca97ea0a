/*
 * Recognises verification texts by a fixed set of marker phrases and pulls a four-digit code out
 * of them. Extraction runs the recognition check first, so unrecognised text yields an empty
 * string.
 */
package com.braranor.sollezo.ui.login.verifyphone;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeParser {

    public static boolean isVerificationSms(String smsBody) {

        if (TextUtils.isEmpty(smsBody)) {
            return false;
        }
        return smsBody.contains("(Coco Voice Verification Code)")
                || smsBody.contains("(Coco Voice Login Code)")
                || smsBody.contains("(Coco Verification Code)")
                || smsBody.contains("(Coco Login Code)")
                || smsBody.contains("Your Coco code");

    }
    public static String extractVerificationCode(String smsBody) {
        if (isVerificationSms(smsBody)) {
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(smsBody);
            // Checks digit runs from left to right and returns the first one that is exactly four
            // digits long. For example, in a recognised body containing "ref 12345, code 4821" it
            // skips 12345 and returns 4821; if no such run exists it falls through to the empty
            // string.
            while (matcher.find()) {
                String info = matcher.group(0);
                if (!TextUtils.isEmpty(info) && info.length() == 4) {
                    return info;
                }
            }
        }
        return "";
    }
}
