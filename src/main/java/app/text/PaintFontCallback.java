/*
 * Wraps a caller's font callback so that a font arriving asynchronously is first applied to one
 * TextPaint. TextAppearance.applyFont creates it when the font must be loaded. Success styles the
 * paint and then forwards. Failure only forwards, leaving the paint with the placeholder typeface
 * set earlier.
 */
package app.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import com.google.android.material.resources.TextAppearanceFontCallback;

public class PaintFontCallback extends TextAppearanceFontCallback {

    public final TextAppearance appearance;
    public final TextPaint paint;
    public final TextAppearanceFontCallback callback;

    public PaintFontCallback(TextAppearance appearance, TextPaint paint, TextAppearanceFontCallback callback) {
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
    public void onFontRetrievalFailed(int reason) {
        callback.onFontRetrievalFailed(reason);
    }
}
