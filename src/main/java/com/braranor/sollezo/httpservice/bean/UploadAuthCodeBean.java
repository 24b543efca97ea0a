/*
 * Parses the response to uploading an SMS auth code. With a session context it reads "code" and
 * decrypts the Base64 "data" to find "returncode"; without one it reads nothing.
 */
package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;

import org.json.JSONObject;

public class UploadAuthCodeBean extends BaseJsonBean {
    private static final String TAG = "n";
    
    private int httpCode = -1;
    private int returnCode = -1;

    public UploadAuthCodeBean(JSONObject result, SessionContext context) {
        // With no context the outer result is never read, so both codes stay at their -1
        // initializers and toString shows httpCode=-1, returncode=-1.
        if (context == null) {
            return;
        }
        httpCode = getInt("code", result);
        String verifystr = getString("data", result);
        JSONObject verifyRet = decryptData(verifystr, context);
        AZusLog.d(TAG, verifyRet.toString());
        returnCode = getInt("returncode", verifyRet);

    }
    
    // Base64-decodes the payload and AES-decrypts it with the session key
    private JSONObject decryptData(String data, SessionContext context) {
        // Base64 decoding can throw out of this method, while decryption or JSON errors are
        // printed and null is returned.
        byte[] buf = data.getBytes();
        buf = Base64.decode(buf, Base64.NO_WRAP);
        JSONObject ret = null;
        try {
            buf = CryptUtil.aesDecrypt(buf, context.getAesKey().getBytes(), false);
            ret = new JSONObject(new String(buf, "utf-8"));
            AZusLog.d(TAG, "data = " + ret.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    public int getReturnCode() {
        return returnCode;
    }
    
    @Override
    public String toString() {
        return "UploadAuthCodeBean [httpCode=" + httpCode + ", returncode="
                + returnCode + "]";
    }
    
    

}
