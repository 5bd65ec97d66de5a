/*
 * Holds a title's typeface and font callback; recalculate does nothing.
 */
package collapsing;

import android.graphics.Typeface;

import app.text.TypefaceCallback;

public class TitleTextHelper {
  public TypefaceCallback fontCallback;
  public Typeface typeface;

  public void recalculate() {
  }
}
