/*
 * Receives the outcome of a title font load and installs the font on a TitleTextHelper, using the
 * stored fallback typeface when loading fails. The owner must be a TypefaceApplier, because
 * applyTypeface casts it to reach the helper. A callback marked dirty ignores every later result.
 */
package app.text;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.resources.TextAppearanceFontCallback;

import collapsing.TitleTextHelper;
import collapsing.TypefaceApplier;

public final class TypefaceCallback extends TextAppearanceFontCallback {

    public final Typeface typeface;
    public final Owner owner;
    /**
     * Once true, applyTypeface returns at once without touching the helper.
     */
    public boolean dirty;

    public TypefaceCallback(@NonNull Owner owner, @NonNull Typeface fallbackTypeface) {
        this.typeface = fallbackTypeface;
        this.owner = owner;
    }

    @Override
    public void onFontRetrieved(@NonNull Typeface typeface, boolean isFallback) {
        applyTypeface(typeface);
    }

    @Override
    public void onFontRetrievalFailed(int errorCode) {
        applyTypeface(typeface);
    }

    public final void applyTypeface(@Nullable Typeface typeface) {
        if (dirty) {
            return;
        }

        TitleTextHelper helper = ((TypefaceApplier) owner).helper;
        // Marks the helper's registered callback, which may be this one, so once a typeface has
        // been applied, that callback applies nothing more.
        TypefaceCallback pending = helper.fontCallback;
        if (pending != null) {
            pending.dirty = true;
        }
        // Recalculate only when the typeface actually changed
        if (helper.typeface != typeface) {
            helper.typeface = typeface;
            helper.recalculate();
        }
    }

    public interface Owner {
    }
}
