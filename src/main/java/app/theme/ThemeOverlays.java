/*
 * Gives a view a context that carries the theme overlay named by materialThemeOverlay, resolved
 * from the view's attributes, its default style attribute and its default style resource. When an
 * overlay is found and the context is not already a ContextThemeWrapper on that theme, the context
 * is wrapped and the view's own theme is applied on top; otherwise the caller's context is
 * returned unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import me.zhanghai.android.materialprogressbar.R;

public class ThemeOverlays {

    public static final int[] themeAttrs = new int[]{
            android.R.attr.theme, R.attr.theme
    };

    public static final int[] overlayAttrs = new int[]{
            com.belbeza.mobile.fruit_flies_ffipm.R.attr.materialThemeOverlay
    };

    // Wraps the context in the materialThemeOverlay theme unless that overlay is already applied
    public static Context wrapWithOverlay(
            Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {

        TypedArray a = context.obtainStyledAttributes(
                attrs, overlayAttrs, defStyleAttr, defStyleRes);
        // Zero means no overlay was resolved from any of the three sources.
        int overlayRes = a.getResourceId(0, 0);
        a.recycle();

        // Keeps an already wrapped context from gaining a second wrapper with the same overlay.
        boolean sameOverlay =
                context instanceof ContextThemeWrapper &&
                        ((ContextThemeWrapper) context).getThemeResId() == overlayRes;

        if (overlayRes != 0 && !sameOverlay) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, overlayRes);

            // Reapply the theme set on the view itself
            a = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeRes = a.getResourceId(0, 0);
            // Used only when android:theme is unset.
            int fallback = a.getResourceId(1, 0);
            a.recycle();

            if (themeRes == 0) {
                themeRes = fallback;
            }

            if (themeRes != 0) {
                // force true lets the view's own theme values replace those from the overlay.
                wrapper.getTheme().applyStyle(themeRes, true);
            }

            return wrapper;
        }

        return context;

    }

}
