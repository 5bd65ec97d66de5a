/*
 * Reads the theme values for elevation overlays once, in the constructor. It falls back to false
 * for the enabled flag and passes 0 as the fallback for both colours. density is the display scale
 * factor used to turn dp into pixels. All fields are final, so a theme change needs a new
 * instance.
 */
package app.ui.theme;

import android.content.Context;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.helpers.AppHelpers;

import com.google.android.material.resources.MaterialAttributes;

/**
 * This is a helper classes that stores important configuration properties for
 * the elevation overlays.
 */
public class ElevationOverlayConfig {

    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayConfig(Context context) {

        elevationOverlayEnabled =
                MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);

        elevationOverlayColor =
                AppHelpers.getThemeValue(context, R.attr.elevationOverlayColor, 0);

        surfaceColor =
                AppHelpers.getThemeValue(context, R.attr.colorSurface, 0);

        density = context.getResources().getDisplayMetrics().density;
    }
}
