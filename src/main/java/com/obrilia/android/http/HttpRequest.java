/*
 * Base for HTTP requests that run as a Runnable, and the home of a certificate-based hostname
 * verifier. Constructors copy the user agent and device id from ApplicationHelper and store the
 * URL, callback, headers and parameters; subclasses supply execute(), which run() wraps with start
 * and failure notifications. A static block adds a fixed set of trusted domain suffixes and sets
 * JVM-wide connection properties once, when the class loads. The nested verifier checks the peer
 * certificate chain against the session host, the original host and those trusted suffixes.
 */
package com.obrilia.android.http;

import android.os.Build;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;

import java.security.Principal;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

/**
 * Http请求基类。
 */
public abstract class HttpRequest implements Runnable {

    /**
     * Timeouts are in milliseconds, so this is 15 * 1000 = 15000 ms.
     */
    protected static final int TIMEOUT_CONNECT = 15 * 1000;     // 15秒
    protected static final int TIMEOUT_READ = 25 * 1000;         // 25秒
    protected static final int UPLOAD_FILE_SIZE = 8;
    protected String url;
    protected String mOrigUrl;
    protected HttpCallback callback;
    protected RequestParams params;
    protected String userAgent;
    protected String deviceId;
    protected Map<String, String> mExtraHeader = null;

    /**
     * Suffixes with a leading dot, matched against certificate common names; filled once in the
     * static block.
     */
    private static Set<String> trustedDomainSet;
    /**
     * Static, so one value is shared by every request in the process; it starts at 1 until the
     * setter changes it.
     */
    public static int gNetLostContinueFileLimit = 1;

    public static void setNetLostContinueFileLimit(int netLostContinueFileLimit) {
        gNetLostContinueFileLimit = netLostContinueFileLimit;
    }

    public static int getNetLostContinueFileLimit() {
        return gNetLostContinueFileLimit;
    }

    static {
        // Backing the set with ConcurrentHashMap gives a thread-safe set whose iteration does not
        // throw if another thread changes it.
        trustedDomainSet = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        trustedDomainSet.add(".trusted-a.example");
        trustedDomainSet.add(".trusted-b.example");
        trustedDomainSet.add(".trusted-c.example");
        trustedDomainSet.add(".trusted-d.example");
        trustedDomainSet.add(".trusted-e.example");
        trustedDomainSet.add(".trusted-f.example");
        trustedDomainSet.add(".trusted-g.example");
        trustedDomainSet.add(".trusted-h.example");
        trustedDomainSet.add(".trusted-i.example");
        trustedDomainSet.add(".trusted-j.example");
        trustedDomainSet.add(".trusted-k.example");
        trustedDomainSet.add(".trusted-l.example");

        // Keep-alive is switched off below SDK 8 or when the device name contains "hw"; System
        // properties affect every connection in the JVM, not just this class.
        if (Build.VERSION.SDK_INT < 8 || Build.DEVICE.contains("hw")) {
            System.setProperty("http.keepAlive", "false");
        }
        // Caps pooled connections at 5 for the whole process.
        System.setProperty("http.maxConnections", "5");
    }

    /**
     * 执行get或者 不带参数的post请求。 带参数的post 请求必须使用RequestParams create的所以也带着参数。具体使用参考 {@link RequestParams}
     *
     * @param orig
     * @param url
     * @param callback
     * @param header
     * @param params
     */
    public HttpRequest(String orig, String url, HttpCallback callback, Map<String, String> header, RequestParams params) {
        // Only this constructor takes RequestParams; it needs getUrlParams() to return a non-null,
        // mutable map, because the code calls containsKey and put on it directly.
        this.userAgent = ApplicationHelper.getUserAgent();
        this.deviceId = ApplicationHelper.getDeviceId();
        this.url = url;
        this.mOrigUrl = orig;
        this.callback = callback;
        this.mExtraHeader = header;
        this.params = params;

        //添加sourceid
        if (this.params != null) {
            Map<String, String> urlParams = this.params.getUrlParams();
            // A caller-supplied sourceid is kept; the TTID is added only when the key is absent.
            if (!urlParams.containsKey("sourceid")) {
                urlParams.put("sourceid", ApplicationHelper.getTTID());
            }
        }
        addGZip();
    }

    private void addGZip() {
    }


    /**
     * Params stay null here, so no sourceid is ever added for progress-callback requests.
     */
    public HttpRequest(String origUrl, String url, HttpProgressCallback callback, Map<String, String> header) {
        this.userAgent = ApplicationHelper.getUserAgent();
        this.deviceId = ApplicationHelper.getDeviceId();
        this.mOrigUrl = origUrl;
        this.url = url;
        this.callback = callback;
        this.mExtraHeader = header;
        addGZip();
    }

    /**
     * No callback is set, so run() skips both the startProgress and serverFail notifications.
     */
    public HttpRequest(String origUrl, String urlPrefix, Map<String, String> header) {
        this.userAgent = ApplicationHelper.getUserAgent();
        this.deviceId = ApplicationHelper.getDeviceId();
        this.mOrigUrl = origUrl;
        this.url = urlPrefix;
        this.mExtraHeader = header;
        addGZip();
    }

    public abstract void execute();

    /**
     * startProgress runs outside the try, so an exception there is not turned into serverFail;
     * after a normal return from execute, serverFail is skipped.
     */
    public void run() {
        if (callback != null) callback.startProgress();
        try {
            execute();
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any Exception or Error thrown by execute ends up here as serverFail(-1).
        if (callback != null) callback.serverFail(-1);
    }

    /**
     * 通过证书进行配置的 hostverify
     */
    public static class myHostnameVerifier implements HostnameVerifier {

        // 原始域名，用于兼容处理
        private String orgHost;

        /**
         * host is the original domain, checked as a second match when the session hostname
         * differs, for example when the connection was made by IP.
         */
        public myHostnameVerifier(String host) {
            super();
            orgHost = host;
        }

        @Override
        public boolean verify(String hostname, SSLSession session) {
            X509Certificate[] certArray = null;
            boolean isTrusted = false;
            try {
                // If the peer is unverified, the whole check fails at once.
                certArray = session.getPeerCertificateChain();
            } catch (SSLPeerUnverifiedException e) {
                AZusLog.e("AZusNet", e);
                return false;
            }
            // Every certificate in the chain is tried in order; the first one that matches with a
            // valid period accepts the connection.
            for (X509Certificate cert : certArray) {

                Principal subjectDN = cert.getSubjectDN();
                String[] str = null;
                String commonName = "";
                String certDomain = null;
                try {
                    // The CN is the text after "CN=" in the comma-split subject name. For example,
                    // "CN=api.x.com,O=Y" gives "api.x.com". A bare "CN=" splits into a single
                    // element, so xx[1] throws and the whole verification returns false.
                    str = subjectDN.getName().split(",");
                    for (String name : str) {
                        if (name.startsWith("CN=")) {
                            String[] xx = name.split("=");
                            commonName = xx[1];
                            break;
                        }

                    }
                } catch (Exception e) {
                    return false;
                }
                // A certificate without a CN is skipped, not rejected.
                if (TextUtils.isEmpty(commonName)) {
                    continue;
                }
                // 直接匹配sessionhost
                if (hostname != null && (hostname.equalsIgnoreCase(commonName)
                        || (commonName != null && commonName.contains("*") && hostname
                        .toLowerCase().matches(
                                commonName.toLowerCase()
                                        .replaceAll("\\*", "\\[^\\.\\]*"))))) {
                    // In the wildcard match each * becomes [^.]*, so "*.a.com" matches "x.a.com"
                    // but not "y.x.a.com". A match only counts if the certificate is in its
                    // validity period; otherwise the checks go on.
                    try {
                        cert.checkValidity();
                        return true;
                    } catch (Exception e) {
                    }
                }

                // 使用原始域名进行匹配校验
                if (orgHost != null && (orgHost.equalsIgnoreCase(commonName)
                        || (commonName != null && commonName.contains("*") && orgHost
                        .toLowerCase().matches(
                                commonName.toLowerCase()
                                        .replaceAll("\\*", "\\[^\\.\\]*"))))) {
                    try {
                        cert.checkValidity();
                        return true;
                    } catch (Exception e) {
                    }
                }

                // 验证受信任的证书域名
                for (String domain : trustedDomainSet) {
                    // endsWith alone would also catch the equal case; the first suffix found fixes
                    // certDomain.
                    if (commonName.equals(domain) || commonName.endsWith(domain)) {
                        isTrusted = true;
                        certDomain = domain;
                        break;
                    }
                }
                // For trusted suffixes an expired or not-yet-valid certificate is let through; any
                // other failure of checkValidity rejects.
                if (isTrusted) {
                    try {
                        cert.checkValidity();
                    } catch (CertificateExpiredException e) { // 证书过期，不能判定为非法
                    } catch (CertificateNotYetValidException e) {
                    } catch (Exception e) {
                        return false;
                    }

                    // When hostname is accepted by isValidIPv4Address, the original host must end
                    // with the same suffix.
                    if (ServiceMappingManager.isValidIPv4Address(hostname)
                            && orgHost != null && orgHost.toLowerCase().endsWith(certDomain)) {
                        return true;
                    }
                    // Only the entry equal to certDomain can match, so this accepts when hostname
                    // ends with that suffix.
                    for (Iterator iterator = trustedDomainSet.iterator(); iterator
                            .hasNext(); ) {
                        String tailhost = (String) iterator.next();
                        if (tailhost.equals(certDomain) && hostname.toLowerCase().endsWith(tailhost)) {
                            return true;
                        }
                    }
                    // The reset means the next certificate starts untrusted.
                    isTrusted = false;
                } else {
                    try {
                        // An untrusted certificate outside its validity period rejects the whole
                        // chain; one that is inside it just moves on to the next certificate.
                        cert.checkValidity();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

            }

            // Every trusted branch either returns or resets the flag, so this line always returns
            // false.
            return isTrusted;
        }

    }

    ;
}
