/*
 * Joins a prefix with the string form of any value.
 */
package strings;

public class Strings {
  public static String concat(String prefix, Object value) {
    return prefix + value;
  }
}
