/*
 * Derives download URLs for migrated media and avatars when the old row holds no stored path.
 * Media and audio paths join sender id, recipient id and time, append an MD5 of that triple
 * prefixed by a fixed string, and sit under migmsg/ with g_ for groups or m_ otherwise. Avatar
 * paths wrap the hash, and every result is prefixed with UrlConfig.convertUrl.
 */
package com.braranor.sollezo.oldversion.db;

import android.text.TextUtils;

import com.obrilia.android.util.MD5Util;
import com.braranor.sollezo.config.UrlConfig;

final class MigrationPaths {
    static String buildMediaPath(int fromId, int toId, long msgTime, boolean isGroupChat, String SizePostfix) {
        String prefix;
        if (isGroupChat) {
            prefix = "migmsg/g_";
        } else {
            prefix = "migmsg/m_";
        }
        // Example: from 12, to 34 and time 1000 in a one-to-one chat give
        // migmsg/m_12_34_1000_<md5> plus the suffix.
        String path = fromId + "_" + toId + "_" + msgTime;

        // the hash covers only the ids and time, not the prefix
        String q = "wAGVccVz2zex+9gHDUYsW";
        String md5Str = MD5Util.md5(q + path);
        path = prefix + path + "_" + md5Str + SizePostfix;
        path = UrlConfig.convertUrl + path;
        return path;
    }

    static String buildAmrPath(int fromId, int toId, long msgTime, boolean isGroupChat) {
        String prefix;
        if (isGroupChat) {
            prefix = "migmsg/g_";
        } else {
            prefix = "migmsg/m_";
        }
        String path = fromId + "_" + toId + "_" + msgTime;

        String q = "wAGVccVz2zex+9gHDUYsW";
        String md5Str = MD5Util.md5(q + path);
        // Same scheme as buildMediaPath, with the suffix fixed to .amr.
        path = prefix + path + "_" + md5Str + ".amr";
        path = UrlConfig.convertUrl + path;
        return path;
    }

    static String buildAvatarThumbPath(String avatarHash) {
        String path = avatarHash;
        // A null or empty hash is returned unchanged rather than made into a URL.
        if (TextUtils.isEmpty(path)) return path;

        path = "avatar/" + path + "-t.png";
        path = UrlConfig.convertUrl + path;
        return path;
    }
}
