package org.syretix.predicates;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Static helper methods for dealing with strings which are SQL queries.
 */

public abstract class SQLQueryUtil {

  /**
   * Return the first token following the FROM keyword of an SQL query (the
   * table name), or null if there is none.
   * 
   * @param query
   * @return the token following the FROM keyword.
   */
  
  public static String from(String query) {
    String result = null;
    String lastTok = "";
    boolean inQuote = false;
    // Delimiters come back as tokens, so quote characters can be tracked and a "from" inside a
    // quoted literal is skipped.
    for (final StringTokenizer st = new StringTokenizer(query, " \t\r\n'\\", true); st.hasMoreTokens();) {
      String tok = st.nextToken();
      if (tok.equalsIgnoreCase("from") && !inQuote) {
        // Skips whitespace tokens. Example: "SELECT * FROM person WHERE x=1" gives "person".
        while (st.hasMoreTokens()) {
          tok = st.nextToken();
          if (tok.trim().length() > 0) {
            result = tok;
            break;
          }
        }
        break;
      }
      if (tok.equals("'") && !lastTok.equals("\\")) {
        inQuote = !inQuote;
      }
      lastTok = tok;
    }

    return result;
  }

  /**
   * Return the part of an SQL query following the WHERE keyword, or null if
   * query is null.
   * 
   * @see #from(String)
   * 
   * @param query
   * @return
   */
  
  public static String where(String query) {

    if (query == null) {
      return null;
    }

    int index = 0;
    boolean inQuote = false;
    String lastTok = "";
    // Uses the same tokenising as from, and WHERE inside quotes is ignored.
    for (final StringTokenizer st = new StringTokenizer(query, " \t\r\n'\\", true); st.hasMoreTokens();) {
      String tok = st.nextToken();
      // index counts every token, delimiters included, so it ends just past the WHERE keyword.
      index += tok.length();
      if (tok.equalsIgnoreCase("where") && !inQuote) {
        break;
      }
      if (tok.equals("'") && !lastTok.equals("\\")) {
        inQuote = !inQuote;
      }
      lastTok = tok;
    }
    // Example: "SELECT * FROM t WHERE x = 1" gives " x = 1". With no WHERE, index equals the
    // length and "" is returned.
    return query.substring(index);
  }

  /**
   * Escape a Java object into a comparison string suitable for injecting into
   * an SQL query.
   * <p/>
   * Dates are formatted as yyyy-MM-dd HH:mm:ss and quoted like Strings,
   * anything else just has toString() called on it.
   * 
   * @param obj
   * @return
   */
  
  public static String escapeString(Object obj) {
    if (obj == null) {
      // Unquoted, so an IS_NULL predicate renders as "field IS NULL".
      return "NULL";
    }
    if (obj instanceof Date) {
      // Formatted in the JVM's default time zone, then quoted like any String.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      obj = sdf.format(obj);
    }
    if (obj instanceof String) {
      String s = (String) obj;
      StringBuffer buf = new StringBuffer("'");
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        // Quotes and backslashes get a backslash, e.g. O'Brien becomes 'O\'Brien'.
        if (c == '\'' || c == '\\') {
          buf.append('\\');
        }
        buf.append(c);
      }
      buf.append('\'');
      return buf.toString();
    }
    // Other values go in unquoted, e.g. Integer 42 becomes 42.
    return obj.toString();
  }

  /**
   * Match an SQL LIKE string (which uses % and _ as wildcards), using
   * \ as an escape character.
   * 
   * @param s
   * @param like
   * @return
   */
  
  public static boolean matchLikeString(String s, String like) {
    return matchLikeString(s, like, '\\');
  }

  /**
   * Match an SQL LIKE string (which uses % and _ as wildcards), with
   * the escape character passed as an argument.
   * 
   * @param s
   * @param like
   * @param escape
   * @return
   */
  
  public static boolean matchLikeString(String s, String like, char escape) {

    // An empty pattern matches only an empty string.
    if (like.length() == 0) {

      return s.length() == 0;
    }

    if (like.charAt(0) == '%') {

      int i = 1;

      // A run of leading % counts as one, and a pattern made only of % matches anything.
      while (i < like.length()) {
        if (like.charAt(i) == '%') {
          i++;
        } else {

          break;
        }
      }
      if (like.length() <= i) {

        return true;
      }
      like = like.substring(i);
      // Tries the remainder of the pattern at each start offset, e.g. "%c" against "abc" succeeds
      // at offset 2.
      for (i = 0; i < s.length(); i++) {
        if (matchLikeStringNoPercent(s, i, like, escape))
          return true;
      }
      return false;
    }
    return matchLikeStringNoPercent(s, 0, like, escape);
  }

  /**
   * Matches like against s starting at offset j. The whole rest of s must be used up.
   */
  private static final boolean matchLikeStringNoPercent(String s, int j, String like, char escape) {
    int i = 0;
    int length = like.length();
    int slength = s.length() - j;
    while (i < like.length()) {
      char c = like.charAt(i);
      if (c == '%') {
        // A later % hands the remaining text and pattern back to matchLikeString.
        return matchLikeString(s.substring(j), like.substring(i), escape);
      }
      if (j >= s.length()) {

        break;
      }
      // The character after the escape is compared literally, so an escaped % or _ is not a
      // wildcard.
      if (c == escape) {
        i++;
        if (i >= like.length()) {

          return false;
        }
        // The escape character consumes no input, so it is not counted in the pattern length.
        length--;
        c = like.charAt(i);
        if (c != s.charAt(j)) {

          return false;
        }
      }
      if (c != '_' && c != s.charAt(j)) {

        return false;
      }
      i++;
      j++;
    }
    // Example: "a\_b" against "a_b" gives length 4 - 1 = 3 and slength 3, so it matches.
    boolean result = length == slength;

    return result;
  }

}
