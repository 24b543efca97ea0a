/*
 * Builds and parses URL query strings as ordered name/value lists. p appends pairs and format
 * URL-encodes each side and joins them with '&' and '='; parse splits a query string and decodes
 * each side back into Param objects. Order and duplicate names are kept in both directions.
 */
package com.norlanex.mdt.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ParamsBuilder {
    public ParamsBuilder() {
        params = new ArrayList<>();
    }

    public ParamsBuilder(int count) {
        params = new ArrayList<>(count);
    }

    /**
     * Uses the given list directly, so later p calls append to the caller's list.
     */
    public ParamsBuilder(List<Param> params) {
        this.params = params;
    }

    public ParamsBuilder p(String name, Object value) {
        params.add(new Param(name, value));
        return this;
    }

    public String format(String encoding) {
        return format(params, encoding);
    }

    /**
     * Encodes names and values separately, so ('q', "a b") and ('x', 1) give "q=a+b&x=1"; an empty
     * list returns "". An unknown encoding name becomes a RuntimeException.
     */
    public static String format(List<Param> parameters, String encoding) {
        try {
            final StringBuilder result = new StringBuilder();
            for (Param parameter : parameters) {
                final String encodedName = URLEncoder.encode(parameter.name, encoding);
                final String value = parameter.value;
                final String encodedValue = URLEncoder.encode(value, encoding);
                if (result.length() > 0) result.append('&');
                result.append(encodedName);
                if (encodedValue != null) {
                    result.append('=');
                    result.append(encodedValue);
                }
            }
            return result.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public String format() {
        return format("UTF-8");
    }

    public static ParamsBuilder from(String s) {
        return new ParamsBuilder(parse(s));
    }

    /**
     * Parse a list of parameters from a URL-encoded query string
     */
    public static List<Param> parse(String file) {
        // A '%' not followed by two hex digits is first rewritten to "%25" so URLDecoder will not
        // reject it: "p=50%" becomes "p=50%25" and decodes to "50%". The split limit -1 keeps
        // trailing empty pairs, so "a=1&" yields two entries.
        final String[] pairs = PERCENT_PATTERN.matcher(file).replaceAll("%25").split("&", -1);
        final List<Param> result = new ArrayList<Param>(pairs.length);

        for (String pair : pairs) {
            final int eq = pair.indexOf('=');
            final String name, value;

            // A pair without '=' is a bare name; Param turns its null value into "", so "flag"
            // parses as name "flag", value "".
            if (eq == -1) {
                name = pair;
                value = null;
            } else {
                name = pair.substring(0, eq);
                value = pair.substring(eq + 1);
            }
            try {
                result.add(new Param(URLDecoder.decode(name, "UTF-8"),
                        value != null ? URLDecoder.decode(value, "UTF-8") : value));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        return result;
    }

    public List<Param> params() {
        return params;
    }

    /**
     * Any value object is stored as its toString text; null becomes "" so value is never null.
     */
    public static class Param {
        public String name, value;

        public Param(String name, Object value) {
            this.name = name;
            this.value = value == null ? "" : value.toString();
        }
    }

    private List<Param> params;
    /**
     * Case-insensitive; the negative lookahead matches only a '%' that is not followed by two hex
     * digits.
     */
    private static final Pattern PERCENT_PATTERN = Pattern.compile("(?i)%(?![\\da-f]{2})");
}
