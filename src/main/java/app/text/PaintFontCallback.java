package app.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;

/**
 * Updates the paint with the loaded typeface before forwarding the result, so the wrapped callback
 * sees the paint already changed.
 */
public class PaintFontCallback extends FontCallback {

    public final TextAppearance appearance;
    public final TextPaint paint;
    public final FontCallback callback;

    public PaintFontCallback(TextAppearance appearance, TextPaint paint, FontCallback callback) {
        this.appearance = appearance;
        this.paint = paint;
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(@NonNull Typeface typeface, boolean isFallback) {
        appearance.applyToPaint(paint, typeface);
        callback.onFontRetrieved(typeface, isFallback);
    }

    @Override
    public void onFontFailed(int reason) {
        // The paint is left untouched on failure.
        callback.onFontFailed(reason);
    }
}
