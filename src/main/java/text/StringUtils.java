/*
 * Static text checks that treat null as empty, plus a stored app name.
 */
package text;

import w4.HtmlPatterns;

/**
 * Null-safe checks on text.
 */
public class StringUtils {
  public static String appName;

  public static boolean isEmpty(CharSequence s) {
    return s == null || s.length() == 0;
  }

  public static boolean isNotEmpty(CharSequence s) {
    return !isEmpty(s);
  }

  /**
   * True when the text holds at least one non-whitespace character.
   */
  public static boolean hasText(CharSequence s) {
    if (s == null) {
      return false;
    }
    for (int i = 0; i < s.length(); i++) {
      if (!Character.isWhitespace(s.charAt(i))) {
        return true;
      }
    }
    return false;
  }

  /**
   * isNotBlank rejects whitespace-only text, but hasValue, like isNotEmpty, does not: "  " passes
   * hasValue and fails isNotBlank.
   */
  public static boolean isNotBlank(CharSequence s) {
    return hasText(s);
  }

  public static boolean hasValue(CharSequence s) {
    return isNotEmpty(s);
  }

  /**
   * True only for non-empty text that holds something shaped like a tag. For example, "a <b>b</b>"
   * matches, but "a < b" does not, because a space cannot follow the "<".
   */
  public static boolean isHtml(String s) {
    return isNotEmpty(s) && HtmlPatterns.TAG_PATTERN.matcher(s).find();
  }

  public static void setAppName(String name) {
    appName = name;
  }
}
