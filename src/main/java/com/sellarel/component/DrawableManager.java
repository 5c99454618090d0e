/*
 * Loads drawables for one Context and applies theme-based tinting. getInstance keeps one manager
 * per Context in a weak map. getDrawable mutates each drawable, then tints it either with a cached
 * per-resource ColorStateList from getTintList or with a single color filter from
 * tintDrawableIfSupported. Tint lists are built from theme attributes through ThemeColors and kept
 * per resource id. Color filters are shared across all managers in a static LRU of six entries.
 */
package com.sellarel.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.appcompat.R;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class DrawableManager {
    /**
     * True below API 21 (Lollipop); it is set in the static block.
     */
    public static final boolean USE_LEGACY_TINT;
    private static final Mode DEFAULT_TINT_MODE;
    /**
     * Weak keys let a Context be collected together with its manager. Tint lists resolve colors
     * against that Context's theme, which is why each context needs its own manager.
     */
    private static final WeakHashMap<Context, DrawableManager> INSTANCE_CACHE;
    private static final ColorFilterCache COLOR_FILTER_CACHE;
    private static final int[] TEXTFIELD_IDS;
    private static final int[] NORMAL_TINT_IDS;
    private static final int[] ACTIVATED_TINT_IDS;
    private static final int[] MULTIPLY_TINT_IDS;
    private static final int[] COLORED_TINT_IDS;
    private static final int[] CHECKABLE_TINT_IDS;
    /**
     * Held weakly so the manager does not keep its Context alive. Each public method returns null
     * or false once the context has been collected.
     */
    private final WeakReference<Context> mContextRef;
    /**
     * Created lazily on the first non-null tint list and keyed by drawable resource id. Only
     * non-null lists are stored, so ids that have no tint are looked up again on every call.
     */
    private SparseArray<ColorStateList> mTintLists;
    /**
     * Memoized by createDefaultColorStateList and shared by every id in COLORED_TINT_IDS that
     * reaches that branch.
     */
    private ColorStateList mDefaultColorStateList;

    /**
     * Instances are looked up with Context equality, so a new manager is created the first time
     * each distinct Context asks for one.
     */
    public static DrawableManager getInstance(Context context) {
        DrawableManager dm = INSTANCE_CACHE.get(context);
        if(dm == null) {
            dm = new DrawableManager(context);
            INSTANCE_CACHE.put(context, dm);
        }

        return dm;
    }

    private DrawableManager(Context context) {
        this.mContextRef = new WeakReference(context);
    }

    public Drawable getDrawable(int resId) {
        return this.getDrawable(resId, false);
    }

    /**
     * Tinting has three paths, tried in order: a tint list from getTintList (plus a tint mode for
     * the switch thumb), a two-layer composite for the contextual action bar background, or a
     * plain color filter. When failIfNotKnown is true, a drawable that matches none of these is
     * returned as null instead of untinted.
     */
    public Drawable getDrawable(int resId, boolean failIfNotKnown) {
        Drawable drawable = null;
        Context context = this.mContextRef.get();
        if(context != null) {
            drawable = ContextCompat.getDrawable(context, resId);
            if(drawable != null) {
                // mutate gives this drawable its own state, so the tint below does not change
                // other drawables loaded from the same resource.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    drawable = drawable.mutate();
                }

                ColorStateList tintList = this.getTintList(resId);
                if(tintList != null) {
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTintList(drawable, tintList);
                    Mode tintMode = this.getTintMode(resId);
                    if(tintMode != null) {
                        DrawableCompat.setTintMode(drawable, tintMode);
                    }
                } else if(resId == R.drawable.abc_cab_background_top_material) {
                    // Each layer is loaded through getDrawable, so the background layer gets the
                    // MULTIPLY filter from MULTIPLY_TINT_IDS and the top layer gets the
                    // colorControlActivated filter from ACTIVATED_TINT_IDS.
                    drawable = new LayerDrawable(new Drawable[]{this.getDrawable(R.drawable.abc_cab_background_internal_bg), this.getDrawable(R.drawable.abc_cab_background_top_mtrl_alpha)});
                } else if(!tintDrawableIfSupported(resId, drawable) && failIfNotKnown) {
                    drawable = null;
                }
            }
        }

        return drawable;
    }

    /**
     * The id is matched against the groups in a fixed order, so the first matching group sets the
     * theme color attribute and mode. The divider also gets alpha round(40.8F) = 41 out of 255.
     * The method returns true only when a filter was applied; it also returns false once the
     * context is gone.
     */
    public final boolean tintDrawableIfSupported(int resId, Drawable drawable) {
        Context context = this.mContextRef.get();
        if(context == null) {
            return false;
        } else {
            boolean tintDrawable = false;
            int colorAttrId = 0;
            Mode tintMode = null;
            int alpha = -1;
            if(containsId(TEXTFIELD_IDS, resId)) {
                tintDrawable = true;
                colorAttrId = R.attr.colorControlNormal;
            } else if(containsId(ACTIVATED_TINT_IDS, resId)) {
                tintDrawable = true;
                colorAttrId = R.attr.colorControlActivated;
            } else if(containsId(MULTIPLY_TINT_IDS, resId)) {
                tintDrawable = true;
                colorAttrId = android.R.attr.colorBackground;
                tintMode = Mode.MULTIPLY;
            } else if(resId == R.drawable.abc_list_divider_mtrl_alpha) {
                tintDrawable = true;
                colorAttrId = android.R.attr.colorForeground;
                alpha = Math.round(40.8F);
            }

            if(tintDrawable) {
                applyColorFilter(drawable, ThemeColors.getColor(context, colorAttrId), tintMode);
                if(alpha != -1) {
                    drawable.setAlpha(alpha);
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Linear scan; the id arrays hold at most twelve entries.
     */
    private static boolean containsId(int[] set, int id) {
        for(int i : set) {
            if(i == id) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only the switch thumb gets MULTIPLY. For every other id this returns null, and setTintMode
     * is skipped.
     */
    final Mode getTintMode(int resId) {
        return resId == R.drawable.abc_switch_thumb_material ? Mode.MULTIPLY : null;
    }

    /**
     * Looks in the per-manager cache first, then builds the list. The specific ids are checked
     * before the NORMAL, COLORED and CHECKABLE arrays, so ids that appear in COLORED_TINT_IDS and
     * are handled earlier, such as the edit text or the switch track, never reach that branch.
     */
    public final ColorStateList getTintList(int resId) {
        Context context = this.mContextRef.get();
        if(context == null) {
            return null;
        } else {
            ColorStateList tint = null;
            if(this.mTintLists != null) {
                tint = this.mTintLists.get(resId);
            }

            if(tint == null) {
                if(resId == R.drawable.abc_edit_text_material) {
                    tint = this.createEditTextTintList(context);
                } else if(resId == R.drawable.abc_switch_track_mtrl_alpha) {
                    tint = this.createSwitchTrackTintList(context);
                } else if(resId == R.drawable.abc_switch_thumb_material) {
                    tint = this.createSwitchThumbTintList(context);
                } else if(resId == R.drawable.abc_btn_default_mtrl_shape || resId == R.drawable.abc_btn_borderless_material) {
                    tint = this.createButtonTintList(context);
                } else if(resId != R.drawable.abc_spinner_mtrl_am_alpha && resId != R.drawable.abc_spinner_textfield_background_material) {
                    if(containsId(NORMAL_TINT_IDS, resId)) {
                        tint = ThemeColors.getColorStateList(context, R.attr.colorControlNormal);
                    } else if(containsId(COLORED_TINT_IDS, resId)) {
                        tint = this.createDefaultColorStateList(context);
                    } else if(containsId(CHECKABLE_TINT_IDS, resId)) {
                        tint = this.createCheckboxTintList(context);
                    }
                } else {
                    tint = this.createSpinnerTintList(context);
                }

                if(tint != null) {
                    if(this.mTintLists == null) {
                        this.mTintLists = new SparseArray();
                    }

                    // append is used here because it is a plain insert once the earlier get has
                    // missed.
                    this.mTintLists.append(resId, tint);
                }
            }

            return tint;
        }
    }

    /**
     * ColorStateList takes the first spec that matches, so the disabled entry must come first, or
     * a disabled focused view would show the activated color. EMPTY_STATE matches any state, so it
     * has to come last as the fallback.
     */
    private ColorStateList createDefaultColorStateList(Context context) {
        if(this.mDefaultColorStateList == null) {
            int colorControlNormal = ThemeColors.getColor(context, R.attr.colorControlNormal);
            int colorControlActivated = ThemeColors.getColor(context, R.attr.colorControlActivated);
            int[][] states = new int[7][];
            int[] colors = new int[7];
            states[0] = ThemeColors.STATE_DISABLED;
            colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorControlNormal);
            states[1] = ThemeColors.STATE_FOCUSED;
            colors[1] = colorControlActivated;
            states[2] = ThemeColors.STATE_ACTIVATED;
            colors[2] = colorControlActivated;
            states[3] = ThemeColors.STATE_PRESSED;
            colors[3] = colorControlActivated;
            states[4] = ThemeColors.STATE_CHECKED;
            colors[4] = colorControlActivated;
            states[5] = ThemeColors.STATE_SELECTED;
            colors[5] = colorControlActivated;
            states[6] = ThemeColors.EMPTY_STATE;
            colors[6] = colorControlNormal;
            this.mDefaultColorStateList = new ColorStateList(states, colors);
        }

        return this.mDefaultColorStateList;
    }

    private ColorStateList createCheckboxTintList(Context context) {
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = ThemeColors.STATE_DISABLED;
        colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorControlNormal);
        states[1] = ThemeColors.STATE_CHECKED;
        colors[1] = ThemeColors.getColor(context, R.attr.colorControlActivated);
        states[2] = ThemeColors.EMPTY_STATE;
        colors[2] = ThemeColors.getColor(context, R.attr.colorControlNormal);
        return new ColorStateList(states, colors);
    }

    private ColorStateList createSwitchTrackTintList(Context context) {
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = ThemeColors.STATE_DISABLED;
        colors[0] = ThemeColors.getColorWithAlpha(context, android.R.attr.colorForeground, 0.1F);
        states[1] = ThemeColors.STATE_CHECKED;
        colors[1] = ThemeColors.getColorWithAlpha(context, R.attr.colorControlActivated, 0.3F);
        states[2] = ThemeColors.EMPTY_STATE;
        colors[2] = ThemeColors.getColorWithAlpha(context, android.R.attr.colorForeground, 0.3F);
        return new ColorStateList(states, colors);
    }

    /**
     * When the theme's colorSwitchThumbNormal is already stateful, its own disabled and default
     * colors are reused. Otherwise the disabled color comes from ThemeColors.getDisabledColor.
     */
    private ColorStateList createSwitchThumbTintList(Context context) {
        int[][] states = new int[3][];
        int[] colors = new int[3];
        ColorStateList themeColor = ThemeColors.getColorStateList(context, R.attr.colorSwitchThumbNormal);
        if(themeColor != null && themeColor.isStateful()) {
            states[0] = ThemeColors.STATE_DISABLED;
            colors[0] = themeColor.getColorForState(states[0], 0);
            states[1] = ThemeColors.STATE_CHECKED;
            colors[1] = ThemeColors.getColor(context, R.attr.colorControlActivated);
            states[2] = ThemeColors.EMPTY_STATE;
            colors[2] = themeColor.getDefaultColor();
        } else {
            states[0] = ThemeColors.STATE_DISABLED;
            colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorSwitchThumbNormal);
            states[1] = ThemeColors.STATE_CHECKED;
            colors[1] = ThemeColors.getColor(context, R.attr.colorControlActivated);
            states[2] = ThemeColors.EMPTY_STATE;
            colors[2] = ThemeColors.getColor(context, R.attr.colorSwitchThumbNormal);
        }

        return new ColorStateList(states, colors);
    }

    /**
     * Disabled comes first. A view that is neither pressed nor focused gets colorControlNormal.
     * Any remaining state, meaning pressed or focused, falls through to colorControlActivated.
     */
    private ColorStateList createEditTextTintList(Context context) {
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = ThemeColors.STATE_DISABLED;
        colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorControlNormal);
        states[1] = ThemeColors.STATE_UNPRESSED_UNFOCUSED;
        colors[1] = ThemeColors.getColor(context, R.attr.colorControlNormal);
        states[2] = ThemeColors.EMPTY_STATE;
        colors[2] = ThemeColors.getColor(context, R.attr.colorControlActivated);
        return new ColorStateList(states, colors);
    }

    /**
     * Pressed and focused both get colorControlHighlight composited over colorButtonNormal, so a
     * translucent highlight tints the button color instead of replacing it.
     */
    private ColorStateList createButtonTintList(Context context) {
        int[][] states = new int[4][];
        int[] colors = new int[4];
        int colorButtonNormal = ThemeColors.getColor(context, R.attr.colorButtonNormal);
        int colorControlHighlight = ThemeColors.getColor(context, R.attr.colorControlHighlight);
        states[0] = ThemeColors.STATE_DISABLED;
        colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorButtonNormal);
        states[1] = ThemeColors.STATE_PRESSED;
        colors[1] = ColorUtils.compositeColors(colorControlHighlight, colorButtonNormal);
        states[2] = ThemeColors.STATE_FOCUSED;
        colors[2] = ColorUtils.compositeColors(colorControlHighlight, colorButtonNormal);
        states[3] = ThemeColors.EMPTY_STATE;
        colors[3] = colorButtonNormal;
        return new ColorStateList(states, colors);
    }

    private ColorStateList createSpinnerTintList(Context context) {
        int[][] states = new int[3][];
        int[] colors = new int[3];
        states[0] = ThemeColors.STATE_DISABLED;
        colors[0] = ThemeColors.getDisabledColor(context, R.attr.colorControlNormal);
        states[1] = ThemeColors.STATE_UNPRESSED_UNFOCUSED;
        colors[1] = ThemeColors.getColor(context, R.attr.colorControlNormal);
        states[2] = ThemeColors.EMPTY_STATE;
        colors[2] = ThemeColors.getColor(context, R.attr.colorControlActivated);
        return new ColorStateList(states, colors);
    }

    /**
     * A null mode means SRC_IN. A cached filter for the same key is reused, so equal color and
     * mode pairs share one PorterDuffColorFilter object.
     */
    private static void applyColorFilter(Drawable drawable, int color, Mode mode) {
        if(mode == null) {
            mode = DEFAULT_TINT_MODE;
        }

        PorterDuffColorFilter filter = COLOR_FILTER_CACHE.getFilter(color, mode);
        if(filter == null) {
            filter = new PorterDuffColorFilter(color, mode);
            COLOR_FILTER_CACHE.putFilter(color, mode, filter);
        }

        drawable.setColorFilter(filter);
    }

    static {
        USE_LEGACY_TINT = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
        DEFAULT_TINT_MODE = Mode.SRC_IN;
        INSTANCE_CACHE = new WeakHashMap();
        // At most six filters are kept; the least recently used is evicted first.
        COLOR_FILTER_CACHE = new ColorFilterCache(6);
        TEXTFIELD_IDS = new int[]{R.drawable.abc_textfield_search_default_mtrl_alpha, R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha};
        NORMAL_TINT_IDS = new int[]{R.drawable.abc_ic_ab_back_mtrl_am_alpha, R.drawable.abc_ic_go_search_api_mtrl_alpha, R.drawable.abc_ic_search_api_mtrl_alpha, R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_ic_clear_mtrl_alpha, R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha, R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha, R.drawable.abc_ic_menu_paste_mtrl_am_alpha, R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha, R.drawable.abc_ic_voice_search_api_mtrl_alpha};
        ACTIVATED_TINT_IDS = new int[]{R.drawable.abc_textfield_activated_mtrl_alpha, R.drawable.abc_textfield_search_activated_mtrl_alpha, R.drawable.abc_cab_background_top_mtrl_alpha};
        MULTIPLY_TINT_IDS = new int[]{R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg, R.drawable.abc_menu_hardkey_panel_mtrl_mult};
        COLORED_TINT_IDS = new int[]{R.drawable.abc_edit_text_material, R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material, R.drawable.abc_spinner_mtrl_am_alpha, R.drawable.abc_spinner_textfield_background_material, R.drawable.abc_ratingbar_full_material, R.drawable.abc_switch_track_mtrl_alpha, R.drawable.abc_switch_thumb_material, R.drawable.abc_btn_default_mtrl_shape, R.drawable.abc_btn_borderless_material};
        CHECKABLE_TINT_IDS = new int[]{R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material};
    }
}
