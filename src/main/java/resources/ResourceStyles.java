/*
 * Wraps text in a SpannableString styled italic across its full length.
 */
package resources;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

public class ResourceStyles {

  /**
   * The whole text in italics.
   */
  public static CharSequence italicise(CharSequence text) {
    SpannableString s = new SpannableString(text);
    // With exclusive ends, text later inserted at either edge is not italic.
    s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return s;
  }
}
