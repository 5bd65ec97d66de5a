package utils;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads numeric input: "5" (method 0), "<5" (1), "<=5" (2), ">5" (3), ">=5" (4) or a range "4-6"
 * (5). A comparison together with a range is invalid.
 */
public class NumericInputParser {

  private static final Pattern INPUT_PATTERN =
      Pattern.compile("^\\s*(<=|>=|<|>)?\\s*(\\d+(\\.\\d+)?)\\s*(-\\s*(\\d+(\\.\\d+)?))?\\s*$");

  public static boolean isNumeric(String text) {
    return parse(text) != null;
  }

  /**
   * null when the text does not parse.
   */
  public static NumericInputHolder parse(String text) {
    Matcher matcher = INPUT_PATTERN.matcher(text);
    if (!matcher.matches() || (matcher.group(1) != null && matcher.group(4) != null)) {
      return null;
    }

    double value = Double.parseDouble(matcher.group(2));
    if (matcher.group(4) != null) {
      return new NumericInputHolder(5, value, Double.parseDouble(matcher.group(5)));
    }

    int method = Arrays.asList(null, "<", "<=", ">", ">=").indexOf(matcher.group(1));
    return new NumericInputHolder(method, value, value);
  }
}
