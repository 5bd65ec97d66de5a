/*
 * Radio button that can tint itself from theme colors. The constructor wraps the context in a
 * theme overlay, applies any buttonTint attribute and reads the useMaterialThemeColors flag. When
 * that flag is on and no tint is set, onAttachedToWindow applies a cached tint list built from
 * colorControlActivated, colorOnSurface and colorSurface.
 */
package material.radiobutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.android.material.internal.ThemeEnforcement;

import app.helpers.AppHelpers;
import app.text.AttrResolver;
import app.theme.ThemeOverlays;

import me.zhanghai.android.materialprogressbar.R;

public class MaterialRadioButton extends AppCompatRadioButton {

    /**
     * Each row pairs with the same index in the colors array. A negative id means the state must
     * be absent, and the first row that fits the view's state picks the color.
     */
    public static final int[][] COLOR_STATES = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked}
    };

    public boolean useMaterialThemeColors;
    public ColorStateList materialTintList;

    public MaterialRadioButton(Context context, AttributeSet attrs) {
        super(
                ThemeOverlays.wrapWithOverlay(context, attrs, R.attr.radioButtonStyle, com.belbeza.mobile.fruit_flies_ffipm.R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
                attrs,
                R.attr.radioButtonStyle
        );
        Context themedContext = this.getContext();
        // The TypedArray must be fully read before the recycle below; useMaterialThemeColors
        // defaults to false when the attribute is absent.
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(
                themedContext,
                attrs,
                com.belbeza.mobile.fruit_flies_ffipm.R.styleable.MaterialRadioButton,
                R.attr.radioButtonStyle,
                com.belbeza.mobile.fruit_flies_ffipm.R.style.Widget_MaterialComponents_CompoundButton_RadioButton
        );
        // Indexes are positions in R.styleable.MaterialRadioButton.
        if(attributes.hasValue(com.belbeza.mobile.fruit_flies_ffipm.R.styleable.MaterialRadioButton_buttonTint)) {
            this.setButtonTintList(AttrResolver.resolveColorStateList(themedContext, attributes, com.belbeza.mobile.fruit_flies_ffipm.R.styleable.MaterialRadioButton_buttonTint));
        }
        this.useMaterialThemeColors = attributes.getBoolean(com.belbeza.mobile.fruit_flies_ffipm.R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
        attributes.recycle();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An existing tint, whether from XML or set in code, takes precedence over theme colors.
        if(this.useMaterialThemeColors) {
            if(this.getButtonTintList() == null) {
                this.setUseMaterialThemeColors(true);
            }
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the button tint entirely, including one that came from buttonTint.
        this.setButtonTintList((useMaterialThemeColors ? this.getMaterialThemeColorsTintList() : null));
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built once and cached, so theme attributes are resolved only on first use and later
        // theme changes are not picked up.
        if(this.materialTintList == null) {
            int colorControlActivated = AppHelpers.resolveViewAttr(this, com.belbeza.mobile.fruit_flies_ffipm.R.attr.colorControlActivated);
            int colorOnSurface = AppHelpers.resolveViewAttr(this, com.belbeza.mobile.fruit_flies_ffipm.R.attr.colorOnSurface);
            int colorSurface = AppHelpers.resolveViewAttr(this, com.belbeza.mobile.fruit_flies_ffipm.R.attr.colorSurface);
            int stateCount = COLOR_STATES.length;
            int[] colors = new int[stateCount];
            // Each color combines colorSurface with a foreground color at the given factor. That
            // is colorControlActivated at 1.0 when enabled and checked, colorOnSurface at 0.54
            // when enabled and unchecked, and 0.38 in both disabled states, so disabled checked
            // and disabled unchecked share one color.
            colors[0] = AppHelpers.blendAlpha(colorSurface, colorControlActivated, 1.0f);
            colors[1] = AppHelpers.blendAlpha(colorSurface, colorOnSurface, 0.54f);
            colors[2] = AppHelpers.blendAlpha(colorSurface, colorOnSurface, 0.38f);
            colors[3] = AppHelpers.blendAlpha(colorSurface, colorOnSurface, 0.38f);
            this.materialTintList = new ColorStateList(COLOR_STATES, colors);
        }

        return this.materialTintList;
    }
}
