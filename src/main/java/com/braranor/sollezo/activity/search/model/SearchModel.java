/*
 * Base for every search result shown here. It holds the matched user, contact or group, the
 * result's type and kind, and the title, message and avatar that subclasses fill in. Subclasses
 * set type and kind in their constructors and implement bindView, which callers run with the query
 * and two text views. Both highlight helpers compile the query as a case-insensitive regular
 * expression and colour each non-empty match. getUserOrGroupId, getAvatarUrl and getDisplayName
 * prefer the user over the group and return null when neither is set.
 */
package com.braranor.sollezo.activity.search.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.braranor.sollezo.activity.contact.LocalContactModel;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class SearchModel implements Serializable {
    /**
     * Type codes stored through setType by each subclass constructor and read back with getType.
     */
    public static final int SEARCH_TYPE_USER = 0;
    public static final int SEARCH_TYPE_CONTACT = 1;
    public static final int SEARCH_TYPE_GROUP = 2;
    public static final int SEARCH_TYPE_CHAT = 3;
    public static final int SEARCH_TYPE_GROUP_MEMBER = 4;

    /**
     * Display modes for contact results. Their values overlap with the group modes (both use 1),
     * so a mode only has meaning together with the class that reads it.
     */
    public static final int MODE_CONTACT_USERNAME = 1;
    public static final int MODE_CONTACT_NICKNAME_ALIAS = 2;
    public static final int MODE_CONTACT_USERID = 3;
    public static final int MODE_CONTACT_CONTACTNAME = 4;

    public static final int MODE_GROUP_NAME = 0;
    public static final int MODE_GROUP_MEMBER = 1;

    private int type;
    protected String title;
    protected String message;
    protected String avatar;

    protected UserModel user;
    protected LocalContactModel contact;
    protected GroupModel group;
    private int kind;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Kind codes set by the markAs methods. A new object has kind 0, the same as SEARCH_KIND_USER,
     * until one of them runs.
     */
    protected static final int SEARCH_KIND_USER = 0;
    protected static final int SEARCH_KIND_GROUP = 1;

    protected void markAsUser() {
        kind = SEARCH_KIND_USER;
    }

    protected void markAsGroup() {
        kind = SEARCH_KIND_GROUP;
    }
    protected static final int SEARCH_KIND_NEARBY = 3;
    protected void markAsNearby() {
        kind = SEARCH_KIND_NEARBY;
    }

    public int getKind() {
        return kind;
    }

    public UserModel getUser() {
        return user;
    }

    public LocalContactModel getContact() {
        return contact;
    }

    public GroupModel getGroup() {
        return group;
    }

    public String getUserOrGroupId() {
        if (user != null) {
            return String.valueOf(user.getUserId());
        }
        if (group != null) {
            return String.valueOf(group.getId());
        }
        return null;
    }

    public String getAvatarUrl() {
        if (user != null) {
            return user.getAvatarPrevUrl();
        }
        if (group != null) {
            return group.getGroupAvatar();
        }
        return null;
    }

    public String toString() {
        return "SearchModel [type=" + type + ", avatar=" + avatar + ", title=" + title + ", message=" + message + ", mUserInfoDB=" + user + "]";
    }

    public String getDisplayName() {
        if (user != null) {
            return user.getDisplayName();
        }
        if (group != null) {
            return group.getDisplayName();
        }
        return null;
    }

    /**
     * Does nothing for a null view or empty text, so the view keeps its old text. An invalid
     * pattern shows the text without prefix, suffix or highlighting.
     */
    protected void setHighlightedText(String query, TextView tv, String prefix, String text, String suffix) {
        if (tv == null || TextUtils.isEmpty(text))
            return;

        // Matching runs on the emoji-processed text, so span offsets are positions within that
        // text.
        SpannableStringBuilder ss = new SpannableStringBuilder(EmojiSpannableFactory.buildEmojiSpannable(text, tv));
        SpannableStringBuilder sb;
        Matcher m;
        sb = new SpannableStringBuilder(prefix);
        Pattern p = null;
        try {
            // The query is a regular expression, not literal text. For example, the query a.c
            // highlights abc, and a query such as ( fails to compile.
            p = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            tv.setText(ss);
            return;
        }

        m = p.matcher(ss);
        while (m.find()) {
            // Zero-length matches, such as those from an empty query, are skipped, so they add no
            // span.
            if (m.end() > m.start())
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#659800")), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(ss).append(suffix);
        tv.setText(sb);
    }

    protected SpannableStringBuilder buildHighlightedText(String query, TextView tv, String originalText) {
        // Unlike setHighlightedText, an empty query returns null here. GroupSearchItem treats null
        // as nothing to append.
        if (TextUtils.isEmpty(originalText) || TextUtils.isEmpty(query)) {
            return null;
        }

        SpannableStringBuilder textWithHighlight = new SpannableStringBuilder(EmojiSpannableFactory.buildEmojiSpannable(originalText, tv));
        Pattern p = null;
        try {
            p = Pattern.compile(query, Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException ex) {
            ex.printStackTrace();
            // On an invalid pattern the emoji-processed text is still returned, so the name
            // appears without highlighting.
            return textWithHighlight;
        }

        Matcher m = p.matcher(textWithHighlight);
        while (m.find()) {
            if (m.end() > m.start())
                textWithHighlight.setSpan(new ForegroundColorSpan(Color.parseColor("#659800")), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return textWithHighlight;
    }

    public abstract void bindView(String query, TextView tv, TextView tv2, Context context);

    /**
     * The default does nothing. ChatSearchItem overrides it to show the first message's date.
     */
    public void bindTime(TextView tvTime) {
    }
}
