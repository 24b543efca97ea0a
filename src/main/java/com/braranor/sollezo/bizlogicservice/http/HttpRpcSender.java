/*
 * Performs one blocking RPC call over HTTP. The method name and payload are wrapped with the
 * current user's id, login token and an AES key in a protobuf request, AES-encrypted, and POSTed
 * to the proxy. The URL query carries the user id and the RSA-encrypted AES key. The JSON reply's
 * data.rsp field is decrypted with the same key and parsed as a protobuf response. The callback
 * then gets ResponseSuccess with rspdata when ret is 0, and ResponseFail otherwise. send stores
 * its arguments in fields that handleResponse reads later. Subclasses change the base URL and the
 * onPrepare and onFailure hooks.
 */
package com.braranor.sollezo.bizlogicservice.http;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.tcplogin.IMAsyncCallbackBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.imhttpproxy.proto.IMRpcHttpProxyRequest;
import com.sollezo.javaserver.imhttpproxy.proto.IMRpcHttpProxyResponse;
import com.braranor.sollezo.config.UrlConfig;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.squareup.wire.Wire;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRpcSender {
    private String method;
    private byte[] requestBody;
    protected IMAsyncCallbackBase callback;
    

    public void send(String method ,byte[] requestBody, IMAsyncCallbackBase callback) {
        this.method = method;
        this.requestBody = requestBody;
        this.callback = callback;
        
        OutputStream os = null;
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        try {
            // The body is built before it is encrypted, and building calls getAesKey, so the key
            // embedded in the body is the same key that encrypts it.
            byte[] b = buildRequestBody(method, requestBody);
            b = encryptPayload(b);
            String urlStr = buildUrl();
            conn = openConnection(urlStr);
            // openConnection returns null when no mapped connection exists or opening it threw
            // IOException.
            if (conn == null) {
                onFailure();
                return;
            }

            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/octet-stream");
            int sendLen = b.length;
            // A body of up to 262144 bytes (256 KiB) is streamed with its exact length. Anything
            // larger uses chunked mode, where 0 requests the default chunk size.
            if (sendLen <= (256 * 1024)) {
                conn.setFixedLengthStreamingMode(sendLen);
            }
            else {
                conn.setChunkedStreamingMode(0);
            }

            conn.setRequestProperty("Content-Length",
                    String.valueOf(sendLen));
            conn.connect();
            os = conn.getOutputStream();
            os.write(b);
            os.flush();

            // Any status other than 200 is thrown here and lands in the generic catch, so it calls
            // onFailure without onPrepare.
            if (conn.getResponseCode() != 200) {
                throw new Exception("Server Bad Error");
            }

            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            StringBuffer strBuf = new StringBuffer();
            String line;
            // Lines are joined with no separators; the joined text is then parsed as a JSON
            // object.
            while ((line = reader.readLine()) != null) {
                strBuf.append(line);
            }
            AZusLog.d("AZusNet",
                    "sendData,response=" + strBuf.toString());
            JSONObject rspJson = new JSONObject(strBuf.toString());
            handleResponse(rspJson);
        }
        catch (SocketException e) {
            onPrepare();
            onFailure();
        }
        catch (SocketTimeoutException e) {
            onPrepare();
            onFailure();
        }
        catch (UnknownHostException e) {
            onPrepare();
            onFailure();
        }
        catch (Exception e) {
            AZusLog.i("AZusNet", e);
            onFailure();
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception ignored) {
                }
            }
            if (conn != null) {
                try {
                    conn.disconnect();
                }
                catch (Exception ignored) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                }
                catch (Exception ignored) {
                }
            }
        }
    }
    
    /**
     * Empty hook, run only for socket, timeout and unknown-host errors.
     */
    protected void onPrepare() {
        
    }
    
    /**
     * Empty by default, so failures of a plain HttpRpcSender never reach the callback; a subclass
     * has to override this to report them.
     */
    protected void onFailure() {
        
    }
    
    /*
     * 加密
     */
    byte[] loadPublicKey() {
        AssetManager am = ApplicationHelper.getContext().getAssets();
        try {
            InputStream is = am.open("rsapubkey.dat");
            int len = is.available();
            byte[] sqlData = new byte[len];
            is.read(sqlData);
            is.close();
            return sqlData;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Created lazily and kept for the life of the instance, so every send on one instance reuses
     * the same key.
     */
    private String aesKey;
    private String encryptedAesKey;
    
    private String getAesKey() {
        if (TextUtils.isEmpty(aesKey)) {
            // A UUID with its hyphens removed is 32 hex characters, and those become 32 key bytes.
            aesKey = UUID.randomUUID().toString().replace("-", "");
        }
        return aesKey;
    }
    
    /**
     * Caches the RSA result after its first success. If encryption throws, it returns whatever is
     * cached, which is null when no attempt has succeeded.
     */
    private String getEncryptedAesKey() {
        try {
            if (TextUtils.isEmpty(encryptedAesKey)) {
                String akey = getAesKey();
                byte[] publickey = loadPublicKey();
                // NO_WRAP keeps the Base64 text on a single line, so it can go into the URL query.
                encryptedAesKey = Base64.encodeToString(CryptUtil.rsaEncrypt(akey.getBytes("utf-8"), publickey), Base64.NO_WRAP);
            }
            return encryptedAesKey;
        }
        catch (Exception e) {
            return encryptedAesKey;
        }
    }
    
    private byte[] encryptPayload (byte[] payload) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] toEncrypt = CryptUtil.aesEncrypt(payload, getAesKey().getBytes(), false);
        return toEncrypt;
    }
    
    /**
     * Requires a logged-in user; a null current user throws on the next line.
     */
    byte[] buildRequestBody(String method, byte[] payload) {
        CurrentUser cu = CurrentUserManager.getCurrentUser();
        Long userId = cu.getUserId();
        
        IMRpcHttpProxyRequest.Builder builder = new IMRpcHttpProxyRequest.Builder();
        builder.aeskey = getAesKey();
        builder.uid = userId;
        builder.method = method;
        builder.token = cu.getLoginToken();
        builder.param = ByteString.of(payload);
        builder.build().toByteArray();
        
        return builder.build().toByteArray();
    }
    
    protected String getBaseUrl() {
        return UrlConfig.httpProxyUrl;
    }
    
    String buildUrl() {
        // getBaseUrl must end with a path separator because "rpc/req.json?" is appended directly.
        // For example, base "X/" gives "X/rpc/req.json?" followed by RequestParams' rendering of
        // userId and token.
        String BASE_URL = getBaseUrl() + "rpc/req.json?";
        CurrentUser cu = CurrentUserManager.getCurrentUser();
        RequestParams para = new RequestParams();
        para.put("userId", cu.getUserId());
        para.put("token", getEncryptedAesKey());
        String finalUrl = BASE_URL + para.toString();
        return finalUrl;
    }
    /**
     * Opens the connection through ServiceMappingManager with reuse enabled, asks the server to
     * close after the exchange, and uses 20000 ms for both the connect and read timeouts.
     */
    private HttpURLConnection openConnection(String finalUrl) {
        final int CONNECTION_TIME_OUT = 20000; // 20 seconds
        boolean reuse = true;
        HttpURLConnection conn = null;
        ServiceMappingManager.MappedURLConnection maped = null;
        try {
            ServiceMappingManager mgr = ServiceMappingManager.getSingleton();
            maped = mgr.openURLConnection(finalUrl, reuse);
            if (maped != null) {
                conn = maped.connection;
                conn.setRequestProperty("Connection", "close");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setConnectTimeout(CONNECTION_TIME_OUT);
                conn.setReadTimeout(CONNECTION_TIME_OUT);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            ServiceMappingManager mgr = ServiceMappingManager.getSingleton();
            // Reports status -1 for the mapping. maped is still null here when openURLConnection
            // itself threw.
            mgr.updateServiceStatus(maped, -1);
        }
        return conn;
    }
    
    
    /**
     * A missing data or rsp key throws JSONException, which send turns into onFailure. On a failed
     * ret the callback gets that code with an empty message.
     */
    private void handleResponse(JSONObject jsonResult) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String token = jsonResult.getJSONObject("data").getString("rsp");
        byte[] tokenBytes = Base64.decode(token, Base64.DEFAULT);
        byte[] data = CryptUtil.aesDecrypt(tokenBytes, getAesKey().getBytes(), false);
        
        Wire wire = new Wire();
        IMRpcHttpProxyResponse response = wire.parseFrom(data, IMRpcHttpProxyResponse.class);
        if (callback != null) {
            if (response.ret == 0) {
                callback.ResponseSuccess(method, requestBody, response.rspdata.toByteArray());
            }
            else {
                callback.ResponseFail(response.ret, "", method, requestBody);
            }
        }
    }
    
}
