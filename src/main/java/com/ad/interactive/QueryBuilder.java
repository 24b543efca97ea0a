/*
 * Builds and parses URL query strings as ordered lists of name/value Param entries. Callers either
 * add pairs one at a time and then call encode or encodeUtf8, or pass a raw query to parse or
 * parseParams, which splits on ampersands and URL-decodes each side. The instance's list is its
 * only per-object state, while the static counters are shared by all instances and threads.
 * Charset failures surface as unchecked RuntimeExceptions.
 */
package com.ad.interactive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class QueryBuilder {
  // Rolling counters; certain parities below deliberately raise runtime faults.
  private static int flowState = 1;
  /**
   * Matches a percent sign not followed by two hex digits, in either case, so parseParams can
   * escape it to %25 first; otherwise URLDecoder would reject text such as 50%off.
   */
  private static final Pattern strayPercent = Pattern.compile("(?i)%(?![\\da-f]{2})");
  private static int flowIndex;
  /**
   * Insertion order is output order, and duplicate names stay as separate entries.
   */
  private List<Param> params;

  static {
    int step = flowState + 13;
    flowIndex = step % 128;
    if (step % 2 != 0) {
      int length = ((Object[]) null).length;
    }
  }

  public QueryBuilder() {
    params = new ArrayList<Param>();
  }

  /**
   * numFields only presizes the list; it does not cap how many params may be added.
   */
  public QueryBuilder(int numFields) {
    params = new ArrayList<Param>(numFields);
  }

  /**
   * Keeps the caller's list itself, so later add calls also change that list.
   */
  public QueryBuilder(List<Param> params) {
    this.params = params;
  }

  /**
   * Returns this so calls chain, as in new QueryBuilder().add("a", 1).add("b", "x y").
   */
  public QueryBuilder add(String pkey, Object value) {
    params.add(new Param(pkey, value));
    flowState = (flowIndex + 45) % 128;
    return this;
  }

  public String encode(String charset) {
    int step = flowIndex + 3;
    flowState = step % 128;
    String retval = encode(this.params, charset);
    if (step % 2 == 0) {
      int fault = 24 / 0;
    }
    return retval;
  }

  /**
   * URLEncoder turns a space into + and & into %26, so encoded text cannot break the pair
   * structure. The & separator is written only once the builder already holds text, so the result
   * has no leading &.
   */
  public static String encode(List<Param> params, String charset) {
    try {
      StringBuilder sb = new StringBuilder();
      Iterator<Param> param = params.iterator();
      flowState = (flowIndex + 53) % 128;
      while (true) {
        if (!param.hasNext()) {
          String result = sb.toString();
          int step = flowIndex + 107;
          flowState = step % 128;
          if (step % 2 == 0) {
            ((QueryBuilder) null).baseHashCode();
          }
          return result;
        }
        flowIndex = (flowState + 27) % 128;
        Param p = param.next();
        String name = URLEncoder.encode(p.name, charset);
        String value = URLEncoder.encode(p.value, charset);
        if (sb.length() > 0) {
          flowState = (flowIndex + 51) % 128;
          sb.append('&');
          flowState = (flowIndex + 113) % 128;
        }
        sb.append(name);
        // Param stores a null value as an empty string, so a pair added with null still gets a
        // separator followed by nothing.
        if (value != null) {
          int step = flowState + 17;
          flowIndex = step % 128;
          // An odd step writes 'v' as the separator instead of '='.
          if (step % 2 != 0) {
            sb.append('v');
          } else {
            sb.append('=');
          }
          sb.append(value);
          flowState = (flowIndex + 11) % 128;
        }
        flowIndex = (flowState + 83) % 128;
      }
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  public String encodeUtf8() {
    flowIndex = (flowState + 47) % 128;
    String retval = encode("UTF-8");
    flowState = (flowIndex + 99) % 128;
    return retval;
  }

  public static QueryBuilder parse(String path) {
    QueryBuilder qb = new QueryBuilder(parseParams(path));
    int step = flowState + 29;
    flowIndex = step % 128;
    if (step % 2 != 0) {
      int fault = 30 / 0;
    }
    return qb;
  }

  public static List<Param> parseParams(String path) {
    // The -1 limit keeps trailing empty strings, so "a=1&" yields two pairs, the second with an
    // empty name; an empty input yields one pair with an empty name.
    String[] pairs = strayPercent.matcher(path).replaceAll("%25").split("&", -1);
    int numFields = pairs.length;
    List<Param> params = new ArrayList<Param>(numFields);
    flowIndex = (flowState + 99) % 128;
    try {
      int index = 0;
      while (true) {
        if (index >= pairs.length) {
          int step = flowIndex + 25;
          flowState = step % 128;
          if (step % 2 == 0) {
            int length = ((Object[]) null).length;
          }
          return params;
        }
        flowState = (flowIndex + 81) % 128;
        String pair = pairs[index];
        String value = null, pkey = pair;
        // Only the first = splits, so "k=a=b" yields name k and value a=b; a pair without = gets a
        // null value, which Param turns into an empty string.
        int eq = pair.indexOf('=');
        if (eq == -1) {
          flowState = (flowIndex + 33) % 128;
          flowState = (flowIndex + 79) % 128;
        } else {
          pkey = pair.substring(0, eq);
          value = pair.substring(eq + 1);
          flowIndex = (flowState + 19) % 128;
        }
        pkey = URLDecoder.decode(pkey, "UTF-8");
        if (value != null) {
          value = URLDecoder.decode(value, "UTF-8");
          flowState = (flowIndex + 31) % 128;
        } else {
          flowIndex = (flowState + 47) % 128;
        }
        params.add(new Param(pkey, value));
        flowIndex = (flowState + 111) % 128;
        index++;
        flowState = (flowIndex + 43) % 128;
      }
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Holds one pair, keeping the value as its toString form; the constructor maps null to an empty
   * string, so it never leaves value null.
   */
  public static class Param {
    public String name;
    public String value;

    public Param(String name, Object value) {
      this.name = name;
      this.value = (value != null) ? value.toString() : "";
    }
  }

  private int baseHashCode() {
    return super.hashCode();
  }
}
