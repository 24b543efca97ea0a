/*
 * Builds and sends signed-in HTTP requests for the app and turns raw responses into calls on hook
 * methods that subclasses override. The constructor prepares the session tag, the extra headers
 * and the callback handler. aPost and aPostFile check the network, add the user's token, userId
 * and sourceid to the URL or body, and hand a request runnable to mThreadPool. HttpCallbackHandler
 * decodes the reply as JSON and posts the outcome through mHandler to the hooks, ending with
 * processFinish unless the session check fails. All instances share the static URL-switch settings
 * that applyUrlSwitch uses to rewrite the URL.
 */
package com.braranor.sollezo.httpservice;

import android.content.Context;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.ActivityASyncJsonHttpRequestBase;
import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.HttpProgressCallback;
import com.obrilia.android.http.HttpRequestJsonPost;
import com.obrilia.android.http.HttpRequestPost;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.NetworkUtils;
import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.error.ServiceException;
import com.braranor.sollezo.utils.display.DeviceKey;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Subclasses supply getUrl and the process hooks; with getUrl returning null, as here, every aPost
 * and aPostFile ends in the -101 failure path.
 */
public abstract class CocoHttpRequestBase extends ActivityASyncJsonHttpRequestBase {

    /**
     * Picks which urlSwitchValue replaces the pattern: 1 to 5 select a value, 0 or any other
     * non-negative value leaves the URL unchanged, and a negative value makes applyUrlSwitch
     * throw. It starts at -1 and every constructor sets it back to 0 for all instances, so an
     * index chosen before a request object is built is lost.
     */
    public static int urlSwitchIndex = -1;
    /**
     * When false, applyUrlSwitch skips the rewrite but still checks the index.
     */
    public static boolean urlSwitchEnabled;
    private static String urlSwitchValue1;
    private static String urlSwitchValue2;
    private static String urlSwitchValue3;
    private static String urlSwitchValue4;
    private static String urlSwitchValue5;
    /**
     * Used as a regular expression by String.replaceFirst, so "$" and "\" in the replacement
     * values are read as group references.
     */
    private static String urlSwitchPattern;

    public CocoHttpRequestBase(Context context) {
        super(context);
        // With no signed-in user, no session tag is set on this request.
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser != null) {
            this.setSessionTag(currentUser.getSessionTag());
            // The form posts (aPost, aPostFile) never build the session query, so the first
            // signed-in request records the global tag here too; else their answers are dropped.
            if (getGlobalSessionValidTag() == null) {
                setGlobalSessionValidTag(currentUser.getSessionTag());
            }
        }
        mCallback = new CocoHttpRequestBase.HttpCallbackHandler();

        // The map is created with the User-Agent only while it is still null; deviceId is checked
        // separately so it is filled in even when the map already existed without it.
        if (gExtraHeader == null) {
            gExtraHeader = new ConcurrentHashMap<String, String>();
            gExtraHeader.put("User-Agent", ApplicationHelper.getUserAgent());
        }
        if (!gExtraHeader.containsKey("deviceId")) {
            gExtraHeader.put("deviceId", DeviceKey.getDeviceKey());
        }

        // Moving the index off -1 is what lets applyUrlSwitch stop throwing "uninit Switch_Url".
        urlSwitchIndex = 0;
    }

    @Override
    protected String buildUrl(RequestParams params) throws Exception {

        // Used by the JSON post: the switched URL, then the user params from getExtraUrlParam,
        // then the caller's params.
        String sourceUrl = applyUrlSwitch(getUrl());
        if (sourceUrl == null) {
            throw new Exception("not sepcified url");
        }
        String tempStr = sourceUrl.trim();
        StringBuffer sb = new StringBuffer(tempStr);

        // do we already have query parameters on the URL?
        if (-1 == tempStr.indexOf('?')) {
            sb.append("?");
        } else {
            if (!tempStr.endsWith("&")) {
                sb.append("&");
            }
        }

        Map<String, String> extraMap = getExtraUrlParam();
        // getExtraUrlParam here never returns null, but an override may; then only the caller's
        // params follow the separator.
        if (extraMap == null) {
            if (null != params) {
                sb.append(params.toString());
            }
            return sb.toString();
        }
        RequestParams defaultParams = new RequestParams(extraMap);
        sb.append(defaultParams.toString());
        if (null != params) {
            // Separates the default parameters from the caller's, e.g. "...&sourceid=..&b=2".
            sb.append("&");
            sb.append(params.toString());
        }
        return sb.toString();
    }

    protected String buildQueryUrl(RequestParams params) throws Exception {

        String sourceUrl = applyUrlSwitch(getUrl());
        if (sourceUrl == null) {
            throw new Exception("not sepcified url");
        }
        String tempStr = sourceUrl.trim();
        StringBuffer sb = new StringBuffer(tempStr);

        if (-1 == tempStr.indexOf('?')) {
            sb.append("?");
        } else {
            if (!tempStr.endsWith("&")) {
                sb.append("&");
            }
        }

        if (null != params) {
            sb.append(params.toString());
        }

        return sb.toString();
    }

    @Override
    public Map<String, String> getExtraUrlParam() {
        // ConcurrentHashMap rejects null values, so a null login token or TTID throws
        // NullPointerException here.
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser != null) {
            // Only the first signed-in user's session tag is recorded as the global tag (the tag
            // its requests carry, see the constructor); later calls keep it.
            if (getGlobalSessionValidTag() == null) {
                setGlobalSessionValidTag(currentUser.getSessionTag());
            }
            params.put("token", currentUser.getLoginToken());
            params.put("userId", String.valueOf(currentUser.getUserId()));
        }

        // Added with or without a user, so the map always has at least this entry.
        params.put("sourceid", ApplicationHelper.getTTID());
        return params;
    }

    @Override
    public void aPost(RequestParams params) {
        // Token, userId and sourceid are put into the caller's params object itself; a null params
        // throws NullPointerException here, before the try, and reaches the caller.
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser != null) {
            params.put("token", currentUser.getLoginToken());
            params.put("userId", String.valueOf(currentUser.getUserId()));
        }
        params.put("sourceid", ApplicationHelper.getTTID());

        try {
            // No network raises ServiceException, which the catch maps to code -150; any other
            // exception, such as a null URL, maps to -101.
            if (!NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext()))
                throw new ServiceException();

            String url = buildQueryUrl(null);
            Runnable thread = new HttpRequestPost(url, url, mCallback, gExtraHeader,
                    params);
            // The request runs on mThreadPool; its outcome comes back through mCallback.
            mThreadPool.execute(thread);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (e instanceof ServiceException) {
                    // These failure hooks run directly on the calling thread, not through
                    // mHandler, and without checkSessionTag.
                    processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_SYS, -150, "", null);
                } else {
                    processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_SYS, -101, "", null);
                }
                processFinish();
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void aPost(JSONObject jsonParam) {
        try {
            if (!NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext())) {
                throw new ServiceException();
            }
            CurrentUser currentUser = CurrentUserManager.getCurrentUser();
            // buildUrl already puts token, userId and sourceid on the query string, and the lines
            // below add them to the JSON body as well; a null jsonParam throws here and ends in
            // the -101 path.
            String url = buildUrl(null);
            if (currentUser != null) {
                jsonParam.put("token", currentUser.getLoginToken());
                jsonParam.put("userId", String.valueOf(currentUser.getUserId()));
            }
            jsonParam.put("sourceid", ApplicationHelper.getTTID());
            Runnable thread = new HttpRequestJsonPost(url, url, mCallback, gExtraHeader, jsonParam);
            mThreadPool.execute(thread);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (e instanceof ServiceException) {
                    processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_SYS, -150, "", null);
                } else {
                    processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_SYS, -101, "", null);
                }
                processFinish();
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void aPostFile(String fileParamName, String fileName, String filePath,
                          Map<String, String> extraParams) {
        try {
            if (!NetworkUtils.isNetworkAvailable(ApplicationHelper.getContext())) {
                throw new ServiceException();
            }

            // A form post whose body holds extraParams plus the file part named by fileParamName;
            // sourceid is not added here, unlike aPost.
            String url = buildQueryUrl(null);
            RequestParams params = new RequestParams(extraParams);
            params.put(fileParamName, fileName, filePath);
            CurrentUser currentUser = CurrentUserManager.getCurrentUser();
            if (currentUser != null) {
                params.put("token", currentUser.getLoginToken());
                params.put("userId", String.valueOf(currentUser.getUserId()));
            } else {
                // The upload is still sent, only without token and userId.
                AZusLog.w("Coco", "getCurrentUser() is null");
            }

            Runnable thread = new HttpRequestPost(url, url, mCallback, gExtraHeader,
                    params);
            mThreadPool.execute(thread);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (e instanceof ServiceException) {
                    processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_SYS, -150, "", null);
                } else {
                    processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_SYS, -101, "", null);
                }
                processFinish();
            } catch (Exception e1) {
                e1.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void aGet(RequestParams params) {
        super.aGet(params);
    }

    /**
     * Empty hooks for subclasses; HttpCallbackHandler invokes them through mHandler after the
     * session check.
     */
    @Override
    public void launchProgress() {

    }

    @Override
    public void publishProgress(long current, long total) {
    }

    @Override
    public void processCanceled() {

    }

    @Override
    public void processFailed(EFailType failType, int failCode, String strReason,
                              JSONObject jsonResult) {

    }

    @Override
    public void processFinish() {

    }

    @Override
    public void processResult(JSONObject object) {
    }

    @Override
    public String getUrl() {
        return null;
    }

    // When switching is enabled, replaces the first match of the pattern with the selected alternative
    private String applyUrlSwitch(String sourceUrl) throws Exception {
        if (urlSwitchEnabled) {

            String modifiedUrl = sourceUrl;
            // Example: with index 2, only the first match of urlSwitchPattern in the URL becomes
            // urlSwitchValue2; index 0 falls to default and keeps the URL.
            switch (urlSwitchIndex) {
                case 1:
                    modifiedUrl = sourceUrl.replaceFirst(urlSwitchPattern, urlSwitchValue1);
                    break;

                case 2:
                    modifiedUrl = sourceUrl.replaceFirst(urlSwitchPattern, urlSwitchValue2);
                    break;

                case 3:
                    modifiedUrl = sourceUrl.replaceFirst(urlSwitchPattern, urlSwitchValue3);
                    break;

                case 4:
                    modifiedUrl = sourceUrl.replaceFirst(urlSwitchPattern, urlSwitchValue4);
                    break;

                case 5:
                    modifiedUrl = sourceUrl.replaceFirst(urlSwitchPattern, urlSwitchValue5);
                    break;

                default:
                    break;
            }
            sourceUrl = modifiedUrl;
        }
        // Checked even when switching is disabled, so a negative index blocks every request until
        // a constructor resets it to 0.
        if (urlSwitchIndex < 0) {
            throw new Exception("uninit Switch_Url");
        }
        return sourceUrl;
    }

    /**
     * Bridges the request thread to the hooks: each callback posts a Runnable to mHandler that
     * returns without calling any hook when checkSessionTag fails. Each hook call has its own try,
     * so an exception in one still lets processFinish run.
     */
    class HttpCallbackHandler implements HttpProgressCallback {
        /**
         * Only stored and returned; none of the callbacks in this handler read it.
         */
        private boolean canceled = false;

        @Override
        public void setCanceled(boolean isCanceled) {
            canceled = isCanceled;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void startProgress() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkSessionTag()) {
                        return;
                    }

                    try {
                        launchProgress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void progressPublish(final long current, final long total) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!checkSessionTag()) {
                        return;
                    }

                    try {
                        publishProgress(current, total);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void interpret(byte[] bytes) {
            // Defaults for a null body: the network_error text with code -150.
            String errorMsg = mContext.getString(R.string.network_error);
            JSONObject jsonResult = null;
            int errorCode = -150;
            if (bytes != null) {
                try {
                    jsonResult = new JSONObject(new String(bytes, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = mContext.getString(R.string.network_error);
                    errorCode = -180;
                    bytes = null;
                }
            }

            try {
                if (bytes == null) {
                    final int failCode = errorCode;
                    final String failMsg = errorMsg;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!checkSessionTag()) {
                                return;
                            }
                            try {
                                processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_SYS, failCode, failMsg, null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                            try {
                                processFinish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    });
                } else {
                    final JSONObject result = jsonResult;
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!checkSessionTag()) {
                                return;
                            }
                            try {
                                // Example: {"code":0} or {"code":200} goes to processResult;
                                // {"code":5,"msg":"x"} gives processFailed(APP, 5, "x", result),
                                // and without "msg" the network_error text is used.
                                int code = result.getInt("code");
                                if (code != 0 && code != 200) {
                                    String errorMessage = mContext.getString(R.string.network_error);
                                    if (result.has("msg")) {
                                        errorMessage = result.getString("msg");
                                    }
                                    processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_APP, code, errorMessage, result);
                                } else {
                                    processResult(result);
                                }
                            } catch (Exception e) {
                                // Reached when "code" is missing or not an int, and also when
                                // processResult or processFailed throws, so a failing
                                // processResult is followed by a -1 failure.
                                processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_APP, -1, "Json Failed", null);
                                e.printStackTrace();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                            try {
                                // Runs after either outcome above, in its own try.
                                processFinish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public void interpret(byte[] btHttpResult, Map<String, List<String>> headerFields) {
            // The header fields are ignored; only the body is interpreted.
            interpret(btHttpResult);
        }

        @Override
        public void serverFail(final int code) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (!checkSessionTag()) {
                        return;
                    }
                    try {
                        // Only -180 carries a message text; every other code passes an empty
                        // string.
                        String errorMsg = code == -180 ? "抱歉,服务器没有响应,请重试" : "";
                        processFailed(AsyncHttpRequestBase.EFailType.EFAILTYPE_APP, code, errorMsg,
                                null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    try {
                        processFinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            });
        }

    }
}
