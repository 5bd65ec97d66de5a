/*
 * Static helpers for reading themed colors and drawables and for checking the user's font scale.
 * The three resolve methods share one pattern. The overloads for TintTypedArray and TypedArray
 * differ only in the array type they read.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

/**
 * Resolves themed attributes through AppCompatResources first. It falls back to the array's own value
 * when there is no resource reference or the lookup yields null.
 */
public class AttrResolver {

    public static ColorStateList resolveColorStateList(Context context, TintTypedArray attrs, int id) {
        if (attrs.hasValue(id)) {
            // 0 means the attribute holds a literal value such as a color, not a reference, so the
            // array reads it directly below.
            int resourceId = attrs.getResourceId(id, 0);
            if (resourceId != 0) {
                ColorStateList csl = AppCompatResources.getColorStateList(context, resourceId);
                if (csl != null) {
                    return csl;
                }
            }
        }

        // Also reached when the attribute is absent, in which case the array's own lookup decides
        // the result.
        return attrs.getColorStateList(id);
    }

    public static ColorStateList resolveColorStateList(Context context, TypedArray arr, int id) {
        if (arr.hasValue(id)) {
            int resourceId = arr.getResourceId(id, 0);
            if (resourceId != 0) {
                ColorStateList csl = AppCompatResources.getColorStateList(context, resourceId);
                if (csl != null) {
                    return csl;
                }
            }
        }

        // For a TypedArray an undefined attribute gives null here.
        return arr.getColorStateList(id);
    }

    public static Drawable resolveDrawable(Context context, TypedArray arr, int id) {
        if (arr.hasValue(id)) {
            int resourceId = arr.getResourceId(id, 0);
            if (resourceId != 0) {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        // For an undefined attribute TypedArray.getDrawable returns null.
        return arr.getDrawable(id);
    }

    public static boolean isLargeFont(Context context) {
        // fontScale is 1.0 at the default size; 1.3 or more counts as large, so a scale of 2.0 is
        // both large and extra large.
        return context.getResources().getConfiguration().fontScale >= 1.3f;
    }

    public static boolean isExtraLargeFont(Context context) {
        return context.getResources().getConfiguration().fontScale >= 2.0f;
    }
}
