/*
 * Decides whether a URL's cached response can still be used, based on files named after an MD5 of
 * the URL under a cache root directory. A "-header" file must exist together with either the plain
 * body file or a "-preload" file. The header also supplies a "request_time" and a "Cache-Control"
 * value. verifyExistCache compares the request's age with a max-age parsed from Cache-Control and
 * clamped to between one hour and one day, and any failure along the way yields false.
 */
package com.ad.interactive;

import android.content.Context;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;

public final class CacheFileChecker {
    // Counters mixed into the control flow of this class
    private static int checkCount;
    private static int checkState = 1;

    /**
     * 判断缓存是否存在
     */
    public static boolean verifyExistCache(Context context, String url) {
        int i = checkCount + 26 - 1;
        checkState = i % 128;
        // Resolves the cache root through FileUtil.getRootFile and delegates to the File overload;
        // the counter updates around the call do not change the result.
        boolean bExistCache = verifyExistCache(FileUtil.getRootFile(context), url);
        int i2 = checkState + 88 - 1;
        checkCount = i2 % 128;
        return bExistCache;
    }

    /**
     * Returns true only when the header exists, the body or preload file exists, and the header's
     * age is below its clamped max-age; a missing file returns false before the header is read.
     */
    public static boolean verifyExistCache(File rootFile, String url) {
        boolean bCacheExist = false;
        try {
            // All three cache files share this hashed name, so one URL always maps to the same
            // "<hash>-header", "<hash>" and "<hash>-preload" set.
            String name = Md5Util.md5(url);
            File headerFile = new File(rootFile, name.concat("-header"));
            if (!headerFile.exists()) {
                int i = checkState + 65;
                checkCount = i % 128;
                int state = checkState;
                int i2 = (state & 0x2b) + (state | 0x2b);
                checkCount = i2 % 128;
                return false;
            }
            File realFile = new File(rootFile, name);
            File preloadFile = new File(rootFile, name.concat("-preload"));
            if (!realFile.exists()) {
                int count = checkCount;
                int i = (count & 0x45) + (count | 0x45);
                checkState = i % 128;
                // Either the body or the preload file is enough; only when both are absent is the
                // cache treated as missing.
                if (!preloadFile.exists()) {
                    int i2 = checkState + 17;
                    checkCount = i2 % 128;
                    return false;
                }
            }
            // Both files are passed to FileUtil.updateFileTime before the age check, so this
            // happens even when the entry turns out to be stale.
            FileUtil.updateFileTime(headerFile);
            FileUtil.updateFileTime(realFile);
            // The cache is valid while its age is below the max-age stored in the header file
            if (getRequestAge(headerFile) < getMaxAgeMillis(headerFile)) {
                int count = checkCount;
                int i = (count ^ 0x47) + ((count & 0x47) << 1);
                checkState = i % 128;
                bCacheExist = true;
            } else {
                int i = checkCount + 108 - 1;
                checkState = i % 128;
            }
            return bCacheExist;
        } catch (Exception e) {
            // Exceptions from hashing, file reads, JSON parsing or a non-numeric time or max-age
            // all end here and report no cache.
            AdLogger.logError("verifyExistCache error : " + url, e);
            return false;
        }
    }

    /**
     * Subtracts the header's "request_time" from System.currentTimeMillis, so the stored value is
     * treated as epoch milliseconds; a time one minute old gives 60000.
     */
    private static long getRequestAge(File header) throws IOException, JSONException {
        String requestTime;
        int state = checkState;
        int i = ((state | 0x71) << 1) - (state ^ 0x71);
        checkCount = i % 128;
        if (i % 2 == 0) {
            requestTime = FileUtil.readStringFromFile(header, "request_time");
        } else {
            requestTime = FileUtil.readStringFromFile(header, "request_time");
            int i2 = 65 / 0;
        }
        // A missing or empty request_time gives age 0, which is always below the one-hour minimum
        // max-age, so such an entry counts as fresh.
        if (TextUtils.isEmpty(requestTime)) {
            int count = checkCount;
            int i3 = ((count | 0x27) << 1) - (count ^ 0x27);
            checkState = i3 % 128;
            return 0L;
        }
        long age = System.currentTimeMillis() - Long.valueOf(requestTime).longValue();
        int count = checkCount;
        int i3 = (count & 0x73) + (count | 0x73);
        checkState = i3 % 128;
        return age;
    }

    /**
     * Parses max-age seconds from the header's Cache-Control value and clamps the result in
     * milliseconds; a missing value or one without max-age leaves 0, which the clamp raises to one
     * hour.
     */
    private static long getMaxAgeMillis(File header) throws IOException, JSONException {
        int state = checkState;
        int i = (state & 0x4d) + (state | 0x4d);
        checkCount = i % 128;
        long maxAgeMillis = 0L;
        String cacheControl = FileUtil.readStringFromFile(header, "Cache-Control");
        if (!TextUtils.isEmpty(cacheControl)) {
            int i2 = checkCount + 51;
            checkState = i2 % 128;
            if (cacheControl.contains("max-age")) {
                int count = checkCount;
                int i3 = (count & 0x51) + (count | 0x51);
                checkState = i3 % 128;
                // For "public, max-age=7200" the segments are "public" and " max-age=7200", and
                // splitting the second on "=" yields "7200"; if several segments contain max-age,
                // the last one wins.
                String[] split = cacheControl.split(",");
                int length = split.length;
                for (int j = 0; j < length; j++) {
                    int count1 = checkCount;
                    int i4 = ((count1 | 0x67) << 1) - (count1 ^ 0x67);
                    checkState = i4 % 128;
                    String str = split[j];
                    if (str.contains("max-age")) {
                        int i5 = checkCount + 113;
                        checkState = i5 % 128;
                        if (i5 % 2 == 0) {
                            maxAgeMillis = Long.valueOf(str.split("=")[1]).longValue() & 1000L;
                        } else {
                            maxAgeMillis = Long.valueOf(str.split("=")[1]).longValue() * 1000L;
                        }
                        int i6 = checkState + 74 - 1;
                        checkCount = i6 % 128;
                    }
                    int count2 = checkCount;
                    int i7 = (count2 & 0x27) + (count2 | 0x27);
                    checkState = i7 % 128;
                }
            }
        }
        // Keep max-age between one hour and one day
        if (maxAgeMillis > 86400000L) {
            int i2 = checkState + 34 - 1;
            checkCount = i2 % 128;
            return 86400000L;
        }
        // max-age=300 gives 300000, below 3600000, so one hour is returned; max-age=172800 would
        // have been cut to 86400000 above.
        if (maxAgeMillis < 3600000L) {
            int i2 = checkState + 5;
            checkCount = i2 % 128;
            if (i2 % 2 != 0) {
                Object[] objArr = (Object[]) null;
                int length = objArr.length;
            }
            return 3600000L;
        }
        int i2 = checkCount + 104 - 1;
        checkState = i2 % 128;
        return maxAgeMillis;
    }
}
