/*
 * Resolves colors and color state lists from the current theme's attributes for DrawableManager
 * and holds the state specs used to build its tint lists. Each lookup fills a shared one-element
 * attribute buffer and reads a TypedArray, which is recycled in a finally block. getDisabledColor
 * prefers the attribute's own disabled state and otherwise scales its alpha by the theme's
 * disabledAlpha.
 */
package com.sellarel.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

public class ThemeColors {
    /**
     * One TypedValue per thread, reused across calls instead of being allocated each time.
     */
    private static final ThreadLocal<TypedValue> sTypedValue = new ThreadLocal();
    private static final int[] sAttrBuffer = new int[1];
    /**
     * Single-state and two-state specs in ColorStateList form; a negated entry requires that state
     * to be absent. EMPTY_STATE matches every state, so it serves as the last, default spec.
     */
    static final int[] STATE_DISABLED = new int[]{-16842910};
    static final int[] STATE_FOCUSED = new int[]{16842908};
    static final int[] STATE_ACTIVATED = new int[]{16843518};
    static final int[] STATE_PRESSED = new int[]{16842919};
    static final int[] STATE_CHECKED = new int[]{16842912};
    static final int[] STATE_SELECTED = new int[]{16842913};
    static final int[] STATE_UNPRESSED_UNFOCUSED = new int[]{-16842919, -16842908};
    static final int[] EMPTY_STATE = new int[0];

    /**
     * Returns 0, a fully transparent black, when the attribute is not set in the theme.
     */
    public static int getColor(Context context, int attr) {
        sAttrBuffer[0] = attr;
        TypedArray a = context.obtainStyledAttributes((AttributeSet)null, sAttrBuffer);

        final int color;
        try {
            color = a.getColor(0, 0);
        } finally {
            a.recycle();
        }

        return color;
    }

    /**
     * Returns null when the attribute is not set.
     */
    public static ColorStateList getColorStateList(Context context, int attr) {
        sAttrBuffer[0] = attr;
        TypedArray a = context.obtainStyledAttributes((AttributeSet)null, sAttrBuffer);

        ColorStateList colorStateList;
        try {
            colorStateList = a.getColorStateList(0);
        } finally {
            a.recycle();
        }

        return colorStateList;
    }

    /**
     * Example for a non-stateful color with alpha 255 and a theme disabledAlpha of 0.5:
     * getColorWithAlpha gives round(127.5) = 128. For a stateful list, the color for
     * STATE_DISABLED is used, with the list's default color as the fallback.
     */
    public static int getDisabledColor(Context context, int attr) {
        ColorStateList colorStateList = getColorStateList(context, attr);
        int color;

        if (colorStateList != null && colorStateList.isStateful()) {
            color = colorStateList.getColorForState(STATE_DISABLED, colorStateList.getDefaultColor());
        } else {
            TypedValue typedValue = getTypedValue();
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, typedValue, true);
            color = getColorWithAlpha(context, attr, typedValue.getFloat());
        }

        return color;
    }

    private static TypedValue getTypedValue() {
        TypedValue typedValue = sTypedValue.get();
        if (typedValue == null) {
            typedValue = new TypedValue();
            sTypedValue.set(typedValue);
        }

        return typedValue;
    }

    /**
     * Scales the existing alpha instead of replacing it. Example: alpha 255 with factor 0.3 gives
     * round(76.5) = 77, while an alpha of 128 would give round(38.4) = 38.
     */
    static int getColorWithAlpha(Context context, int attr, float alpha) {
        int color = getColor(context, attr);
        int originalAlpha = Color.alpha(color);
        return ColorUtils.setAlphaComponent(color, Math.round((float)originalAlpha * alpha));
    }
}
