/*
 * A TypefaceCallback owner that only holds a TitleTextHelper.
 */
package collapsing;

import app.text.TypefaceCallback;

public class TypefaceApplier implements TypefaceCallback.Owner {
  public TitleTextHelper helper;
}
