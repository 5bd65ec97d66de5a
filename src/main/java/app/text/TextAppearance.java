/*
 * Reads a text appearance style once, in the constructor, and later applies its size, typeface,
 * colors, shadow and letter spacing to a TextPaint. The typeface comes from a font resource when
 * fontId names one, otherwise from the family name or the typeface index. font and fontResolved
 * are shared across calls: once fontResolved is set, the cached font is reused instead of loading
 * again. updateDrawState chains applyFont, which may finish asynchronously through loadFont, with
 * color and shadow.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import com.belbeza.mobile.fruit_flies_ffipm.R;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextAppearance {

    /**
     * Set once a load attempt has ended, successfully or not; resolveTypeface then returns font
     * without touching resources.
     */
    public boolean fontResolved = false;
    /**
     * Null until resolveTypeface, applyDefaultTypeface or the async load sets it;
     * applyDefaultTypeface never leaves it null.
     */
    public Typeface font;

    public final String fontFamilyName;
    public final int fontId;
    /**
     * 1, 2 and 3 pick sans serif, serif and monospace in applyDefaultTypeface, anything else the
     * default face; 1 when the style sets nothing.
     */
    public final int typefaceIndex;
    /**
     * Style bits such as bold and italic; any the typeface lacks are faked in applyToPaint.
     */
    public final int textStyle;
    /**
     * Pixel size from getDimension, 0 when the style sets none.
     */
    public float textSize;

    public final ColorStateList textColor;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;

    /**
     * applyToPaint touches the paint's letter spacing only when this is true.
     */
    public final boolean letterSpacingSet;
    public final float letterSpacing;

    public TextAppearance(Context context, @StyleRes int id) {
        // Indices below are positions within R.styleable.TextAppearance, so reordering that
        // array changes what each read returns.
        TypedArray arr = context.obtainStyledAttributes(id, R.styleable.TextAppearance);

        textSize = arr.getDimension(R.styleable.TextAppearance_android_textSize, 0);
        textColor = AttrResolver.resolveColorStateList(context, arr, R.styleable.TextAppearance_android_textColor);
        AttrResolver.resolveColorStateList(context, arr, R.styleable.TextAppearance_android_textColorHint);
        AttrResolver.resolveColorStateList(context, arr, R.styleable.TextAppearance_android_textColorLink);

        textStyle = arr.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        typefaceIndex = arr.getInt(R.styleable.TextAppearance_android_typeface, 1);

        // app:fontFamily takes precedence over android:fontFamily when both are present. fontId
        // and fontFamilyName always come from the same index.
        int resId = arr.hasValue(R.styleable.TextAppearance_fontFamily)
                ? R.styleable.TextAppearance_fontFamily : R.styleable.TextAppearance_android_fontFamily;
        // 0 when the attribute is a plain family name rather than a font resource; fontFamilyName
        // then carries that name.
        fontId = arr.getResourceId(resId, 0);
        fontFamilyName = arr.getString(resId);
        arr.getBoolean(R.styleable.TextAppearance_textAllCaps, false);

        shadowColor = AttrResolver.resolveColorStateList(context, arr, R.styleable.TextAppearance_android_shadowColor);
        shadowDx = arr.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        shadowDy = arr.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        shadowRadius = arr.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);

        // Recycled before the second query, since TypedArray instances are pooled and must not be
        // used after recycle.
        arr.recycle();

        // Separate query for the platform letterSpacing attribute; index 0 refers to the only
        // entry of this one-element array.
        arr = context.obtainStyledAttributes(id, new int[] {android.R.attr.letterSpacing});
        letterSpacingSet = arr.hasValue(0);
        letterSpacing = arr.getFloat(0, 0);
        arr.recycle();
    }

    /**
     * Delivers the result synchronously when the font is already resolved or there is no font id.
     * Otherwise it comes from the asynchronous load. Failures go to onFontRetrievalFailed.
     */
    public void loadFont(@NonNull Context context, @NonNull TextAppearanceFontCallback callback) {
        // If the resource loads synchronously, resolveTypeface sets fontResolved and the callback
        // below fires at once with isFallback true; otherwise the family name or typeface index
        // gives a placeholder.
        if (hasFontResource(context)) {
            resolveTypeface(context);
        } else {
            applyDefaultTypeface();
        }

        // Without a font resource there is nothing to load, so the placeholder becomes the final
        // font.
        if (fontId == 0) {
            fontResolved = true;
        }

        if (fontResolved) {
            callback.onFontRetrieved(font, true);
            return;
        }

        try {
            // Both outcomes set fontResolved, so later calls stop retrying; a loaded typeface gets
            // textStyle applied before delivery.
            ResourcesCompat.FontCallback fontCallback = new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrieved(@NonNull Typeface typeface) {
                    font = Typeface.create(typeface, textStyle);
                    fontResolved = true;
                    callback.onFontRetrieved(font, false);
                }

                @Override
                public void onFontRetrievalFailed(int reason) {
                    fontResolved = true;
                    callback.onFontRetrievalFailed(reason);
                }
            };

            // A restricted context is not allowed to load, so failure is reported through
            // callbackFailAsync instead.
            if (context.isRestricted()) {
                fontCallback.callbackFailAsync(FontsContractCompat.FontRequestCallback.FAIL_REASON_SECURITY_VIOLATION, null);
            } else {
                ResourcesCompat.getFont(context, fontId, fontCallback, null);
            }
        } catch (Resources.NotFoundException e) {
            // Each catch still sets fontResolved and reports a failure reason, so the caller hears
            // back on this path too.
            fontResolved = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
            fontResolved = true;
            callback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }

    /**
     * Performs a full synchronous load only to test availability; fontId 0 or a restricted context
     * gives false without loading.
     */
    public final boolean hasFontResource(Context context) {
        Typeface typeface = null;

        if (fontId != 0 && !context.isRestricted()) {
            typeface = ResourcesCompat.getFont(context, fontId, new TypedValue(), 0, null);
        }

        return typeface != null;
    }

    /**
     * A synchronously loaded resource styles the paint at once; otherwise the paint gets the
     * placeholder now and PaintFontCallback restyles it when loadFont finishes.
     */
    public void applyFont(@NonNull Context context, @NonNull TextPaint textPaint, @NonNull TextAppearanceFontCallback callback) {
        if (hasFontResource(context)) {
            Typeface typeface = resolveTypeface(context);
            applyToPaint(textPaint, typeface);
        } else {
            applyDefaultTypeface();
            applyToPaint(textPaint, font);
            loadFont(context, new PaintFontCallback(this, textPaint, callback));
        }
    }

    /**
     * Fills font only while it is still null, so a loaded typeface is never replaced. The named
     * family comes first, then the base face from typefaceIndex, each with textStyle; for example
     * index 3 with bold gives bold monospace.
     */
    public final void applyDefaultTypeface() {
        if (font == null && fontFamilyName != null) {
            font = Typeface.create(fontFamilyName, textStyle);
        }

        if (font == null) {
            Typeface baseFont;
            switch (typefaceIndex) {
                case 1:
                    baseFont = Typeface.SANS_SERIF;
                    break;
                case 2:
                    baseFont = Typeface.SERIF;
                    break;
                case 3:
                    baseFont = Typeface.MONOSPACE;
                    break;
                default:
                    baseFont = Typeface.DEFAULT;
                    break;
            }
            font = Typeface.create(baseFont, textStyle);
        }
    }

    /**
     * Synchronous load that marks fontResolved; once resolved it returns the cached font without
     * reloading.
     */
    public Typeface resolveTypeface(Context context) {
        if (fontResolved) {
            return font;
        }

        if (!context.isRestricted()) {
            // Missing or unsupported resources fall through silently to the default face below,
            // while other errors are logged first.
            try {
                Typeface typeface = ResourcesCompat.getFont(context, fontId);
                font = typeface;
                if (typeface != null) {
                    font = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException ignored) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + fontFamilyName, e);
            }
        }

        // Also covers getFont returning null, which left font null just above.
        applyDefaultTypeface();
        fontResolved = true;

        return font;
    }

    /**
     * Typeface first, then color for the paint's current drawable state, with the list's default
     * color as fallback, or black when no textColor is set.
     */
    public void updateDrawState(Context context, TextPaint textPaint, TextAppearanceFontCallback callback) {
        applyFont(context, textPaint, callback);

        if (textColor != null) {
            textPaint.setColor(textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor()));
        } else {
            textPaint.setColor(Color.BLACK);
        }

        // A null shadowColor gives color 0, fully transparent; with the default radius 0
        // setShadowLayer removes the shadow.
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor != null
                ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor()) : 0);
    }

    public void applyToPaint(@NonNull TextPaint textPaint, @NonNull Typeface typeface) {
        textPaint.setTypeface(typeface);

        // Style bits requested but missing from the typeface are simulated; for example textStyle
        // BOLD_ITALIC (3) on a BOLD (1) typeface leaves 2, so only italic is faked with a -0.25
        // skew.
        int fakeStyle = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);

        textPaint.setTextSize(textSize);

        if (letterSpacingSet) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }

}
