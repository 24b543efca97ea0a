/*
 * Preloads and serves cached web resources for ad pages. For each page URL it loads the cached
 * file or requests it, scans the text with regexes for referenced URLs, and follows CSS files
 * recursively. It then hands the collected URLs to ResWorker, either as pending URLs or under a
 * placement with an optional callback. URLs found inside UrlFileCache listener callbacks are added
 * to the set the method returns, so they appear only if the callback runs before that set is read.
 * interceptRequest answers WebView requests from the same cache.
 */
package com.ad.interactive;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.norlanex.mdt.sdk.util.FileUtil;
import com.norlanex.mdt.sdk.util.IOUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourcePreloader {
    /**
     * Group 1 of each pattern captures the URL: a link href, any src attribute, or a CSS url(...),
     * so url('img/a.png') yields img/a.png.
     */
    private static final Pattern[] cssPatterns = {
            Pattern.compile("<link.+href=['\"]([^'\"]+)['\"]"),
            Pattern.compile("\\s+src=['\"]([^'\"]+)['\"]"),
            Pattern.compile("url\\(['\"]?([^'\")]+)['\"]?\\)")
    };
    /**
     * Captures URLs marked nopreload="..." so they can be left out of the results.
     */
    private static final Pattern preloadPattern = Pattern.compile("nopreload=\"([^\"]+)\"");

    /**
     * Returns the CSS URLs reachable from cacheFile, going into each CSS file in turn. A null
     * context or file gives an empty set. Any exception is logged and ends the scan with whatever
     * was gathered so far, including the null that extractUrls returns for an empty file.
     */
    private static Set<URL> collectCssUrls(final Context context, final URL url, File cacheFile) {
        final Set<URL> urls = new HashSet<>();
        if (context == null || cacheFile == null) {
            return urls;
        }
        try {
            Iterator<URL> it = extractUrlsFromStream(url, new FileInputStream(cacheFile)).iterator();
            while (it.hasNext()) {
                final URL cssUrl = it.next();
                // getFile keeps the query, so a.css passes here but a.css?v=1 is skipped.
                if (!cssUrl.getFile().endsWith("css")) {
                    continue;
                }
                if (!CacheFileChecker.verifyExistCache(context, cssUrl.toString())) {
                    // Not cached yet: download it and collect its nested resources once it is ready
                    final String cacheKey = Md5Util.md5(cssUrl.toString());
                    ErrorLogger.log("download css file url:" + cssUrl.toString());
                    // The download is stored under the MD5 of the URL, and the file's own CSS
                    // references are collected only once onFileReady fires.
                    UrlFileCache.getInstance().fetch(cssUrl, FileUtil.getRootFile(context), cacheKey, new UrlFileCache.CacheListener() {
                        @Override
                        public void onFileReady(File file) {
                            urls.add(cssUrl);
                            urls.addAll(collectCssUrls(context, cssUrl, file));
                        }

                        @Override
                        public void onError(String str) {
                        }
                    });
                } else {
                    urls.add(cssUrl);
                    // An already cached CSS file is read right away, and its references are merged
                    // in.
                    urls.addAll(collectCssUrls(context, cssUrl, FileUtil.getCacheFile(context, cssUrl.toString(), null)));
                }
            }
            return urls;
        } catch (Exception e) {
            ErrorLogger.log("preLoadCss error", e);
            return urls;
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and resolves the URLs found in it against url.
     */
    private static Set<URL> extractUrlsFromStream(URL url, InputStream inputStream) throws IOException {
        return extractUrls(url, new String(IOUtil.readInputStream(inputStream), "utf-8"));
    }

    /**
     * Returns null for empty content, otherwise an ordered set that keeps the pattern order and
     * then the match order.
     */
    private static Set<URL> extractUrls(URL url, String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // URLs marked with nopreload are excluded from the result
        Set<URL> urlsFromPattern = new HashSet<>();
        // Excluded URLs are resolved the same way as the others, so the URL equality check in
        // matchUrls compares like with like.
        matchUrls(url, content, preloadPattern, urlsFromPattern, null);
        Set<URL> urls = new LinkedHashSet<>();
        Pattern[] patternArr = cssPatterns;
        int length = patternArr.length;
        int i2 = 0;
        while (i2 < length) {
            matchUrls(url, content, patternArr[i2], urls, urlsFromPattern);
            i2++;
        }
        return urls;
    }

    private static void matchUrls(URL url, String content, Pattern pattern, Set<URL> set, Set<URL> existingUrls) {
        Matcher matcher = pattern.matcher(content);
        while (matcher.find()) {
            String group = matcher.group(1);
            if (group == null) {
                continue;
            }
            String trimmed = group.trim();
            try {
                if (!trimmed.startsWith("data:")) {
                    int indexOf = trimmed.indexOf('#');
                    if (!(indexOf == -1)) {
                        trimmed = trimmed.substring(0, indexOf);
                    }
                    URL url2 = new URL(url, trimmed);
                    if (existingUrls == null || !existingUrls.contains(url2)) {
                        set.add(url2);
                    }
                }
            } catch (MalformedURLException e) {
                ErrorLogger.log("create url error", e);
            }
        }
    }

    /**
     * Empty strings are skipped. A string that is not a valid URL throws MalformedURLException, an
     * IOException, and stops the whole loop. Every URL already in the cache is read again, and its
     * references are queued as pending work.
     */
    public static void preloadList(Context context, List<String> list) throws IOException {
        Set<URL> cssUrls = new HashSet<>();
        for (String urlStr : list) {
            if (TextUtils.isEmpty(urlStr)) {
                continue;
            }
            for (URL url : fetchUrls(context, urlStr)) {
                if (CacheFileChecker.verifyExistCache(context, url.toString())) {
                    FileInputStream inputStream = new FileInputStream(FileUtil.getCacheFile(context, url.toString(), null));
                    try {
                        Set<URL> extracted = extractUrlsFromStream(url, inputStream);
                        if (extracted != null) {
                            cssUrls.addAll(extracted);
                        }
                    } finally {
                        IOUtil.close(inputStream);
                    }
                }
            }
        }
        ResWorker.getInstance().addPendingUrls(cssUrls);
    }

    /**
     * Gathers URLs the same way as preloadList, but files them under placement instead of the
     * pending set.
     */
    public static void preloadWithListener(Context context, String placement, List<String> list, ResWorker.ResultListener resultListener) throws IOException {
        Set<URL> cssUrls = new HashSet<>();
        for (String urlStr : list) {
            if (TextUtils.isEmpty(urlStr)) {
                continue;
            }
            for (URL url : fetchUrls(context, urlStr)) {
                if (CacheFileChecker.verifyExistCache(context, url.toString())) {
                    FileInputStream inputStream = new FileInputStream(FileUtil.getCacheFile(context, url.toString(), null));
                    try {
                        Set<URL> extracted = extractUrlsFromStream(url, inputStream);
                        if (extracted != null) {
                            cssUrls.addAll(extracted);
                        }
                    } finally {
                        IOUtil.close(inputStream);
                    }
                }
            }
        }
        // The placement is cleared in ResWorker before this call's URLs are added under it.
        ResWorker.getInstance().removePlacement(placement);
        ResWorker.getInstance().addUrls(placement, cssUrls);
        if (resultListener != null) {
            ResWorker.getInstance().registerCallback(placement, resultListener);
        }
    }

    /**
     * Returns the page URL plus the CSS URLs found in its cached file. A cached page is read from
     * the root directory under the MD5 of the URL string. An uncached page is requested, and its
     * CSS is added only when the listener fires.
     */
    private static Set<URL> fetchUrls(final Context context, final String urlStr) throws MalformedURLException {
        final Set<URL> urls = new HashSet<>();
        urls.add(new URL(urlStr));
        final String cacheKey = Md5Util.md5(urlStr);
        if (!CacheFileChecker.verifyExistCache(context, urlStr)) {
            UrlFileCache.getInstance().requestFile(urlStr, FileUtil.getRootFile(context), cacheKey, new UrlFileCache.CacheListener() {
                @Override
                public void onFileReady(File file) {
                    try {
                        urls.addAll(collectCssUrls(context, new URL(urlStr), file));
                    } catch (MalformedURLException e) {
                        ErrorLogger.log(urlStr + " error");
                    }
                }

                @Override
                public void onError(String str) {
                }
            });
        } else {
            urls.addAll(collectCssUrls(context, new URL(urlStr), new File(FileUtil.getRootFile(context), cacheKey)));
        }
        return urls;
    }

    /**
     * Returning null lets the WebView load the request itself. That happens when the URL is not
     * cached, when no content type can be found, or on any exception.
     */
    public static WebResourceResponse interceptRequest(WebView webView, String urlStr) {
        try {
            // Drop the fragment before looking up the cache
            int indexOf = urlStr.indexOf('#');
            if (!(indexOf == -1)) {
                urlStr = urlStr.substring(0, indexOf);
            }
            if (!CacheFileChecker.verifyExistCache(webView.getContext(), urlStr)) {
                return null;
            }
            // The Content-Type header is stored beside the cached body, in a file with the -header
            // suffix.
            String contentType = FileUtil.readStringFromFile(FileUtil.getCacheFile(webView.getContext(), urlStr, "-header"), "Content-Type");
            if (TextUtils.isEmpty(contentType)) {
                // Falls back to the file extension, so a URL ending in .png maps to image/png.
                contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(urlStr));
            }
            if (TextUtils.isEmpty(contentType)) {
                return null;
            }
            // The encoding is passed as null, and the body streams from the cached file.
            WebResourceResponse webResourceResponse = new WebResourceResponse(contentType, null, new FileInputStream(FileUtil.getCacheFile(webView.getContext(), urlStr, null)));
            Map<String, String> hashMap = new HashMap<>();
            // setResponseHeaders exists from API 21, so the wildcard CORS header is only attached
            // on those versions.
            boolean isSupportApi = Build.VERSION.SDK_INT >= 21;
            if (isSupportApi) {
                hashMap.put("Access-Control-Allow-Origin", "*");
                webResourceResponse.setResponseHeaders(hashMap);
            }
            return webResourceResponse;
        } catch (Exception e) {
            ErrorLogger.log("webView cache error", e);
            return null;
        }
    }
}
